/*
 * Holds one Game for a row in the repeat-info list and passes the view type to the superclass.
 */
package ru.allazo.model.item.recycler_view.game_repeat_info;

import ru.allazo.model.Game;
import ru.allazo.model.item.recycler_view.BaseRecyclerViewItem;

public class GameRepeatInfoGameItem extends BaseRecyclerViewItem {
    private Game game;

    public GameRepeatInfoGameItem(int viewType, Game game) {
        super(viewType);
        this.game = game;
    }

    /**
     * Leaves game null until setGame is called.
     */
    public GameRepeatInfoGameItem() {
    }

    public Game getGame() {
        return game;
    }

    public void setGame(Game game) {
        this.game = game;
    }
}
