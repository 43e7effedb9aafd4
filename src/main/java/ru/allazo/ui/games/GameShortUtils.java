/*
 * Reports whether a GameShort lists at least one game id, treating a null list as none.
 */
package ru.allazo.ui.games;

import ru.allazo.model.GameShort;

public class GameShortUtils {

    public static boolean hasGames(GameShort gameDto) {

        return gameDto.getGame_ids() != null && gameDto.getGame_ids().size() > 0;
    }
}
