/*
 * Carries the data for a header row: the GameRepeat shown and a separately supplied count of its
 * games, with the view type passed to the superclass.
 */
package ru.allazo.model.item.recycler_view.game_repeat_info;

import ru.allazo.model.GameRepeat;
import ru.allazo.model.item.recycler_view.BaseRecyclerViewItem;

public class GameRepeatInfoHeaderItem extends BaseRecyclerViewItem {
    private GameRepeat gameRepeat;
    /**
     * Stored exactly as given rather than computed from gameRepeat, so the two can disagree unless
     * both setters are kept in step.
     */
    private int gamesTotalCount;

    public GameRepeatInfoHeaderItem(int viewType, GameRepeat gameRepeat, int gamesTotalCount) {
        super(viewType);
        this.gameRepeat = gameRepeat;
        this.gamesTotalCount = gamesTotalCount;
    }

    public GameRepeatInfoHeaderItem() {
    }

    public GameRepeat getGameRepeat() {
        return gameRepeat;
    }

    public void setGameRepeat(GameRepeat gameRepeat) {
        this.gameRepeat = gameRepeat;
    }

    public int getGamesTotalCount() {
        return gamesTotalCount;
    }

    public void setGamesTotalCount(int gamesTotalCount) {
        this.gamesTotalCount = gamesTotalCount;
    }
}
