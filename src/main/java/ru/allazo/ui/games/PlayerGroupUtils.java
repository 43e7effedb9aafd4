/*
 * Returns a PlayerGroup's name, or an empty string when the name is null.
 */
package ru.allazo.ui.games;

import ru.allazo.model.PlayerGroup;

public class PlayerGroupUtils {

    public static String getNameOrEmpty(PlayerGroup playerGroup) {
        return playerGroup.getName() != null ? playerGroup.getName() : "";
    }
}
