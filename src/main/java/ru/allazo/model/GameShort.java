/*
 * Extends BaseShortObject with a single list of game ids and nothing more.
 */
package ru.allazo.model;

import java.util.List;

public class GameShort extends BaseShortObject {
    private List<Integer> game_ids;

    public List<Integer> getGame_ids() {
        return game_ids;
    }

    public void setGame_ids(List<Integer> game_ids) {
        this.game_ids = game_ids;
    }
}
