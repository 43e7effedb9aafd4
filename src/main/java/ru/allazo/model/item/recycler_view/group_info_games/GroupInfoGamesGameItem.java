/*
 * Holds one Game for a row in a group's games list and passes the view type to the superclass.
 */
package ru.allazo.model.item.recycler_view.group_info_games;

import ru.allazo.model.Game;
import ru.allazo.model.item.recycler_view.BaseRecyclerViewItem;

public class GroupInfoGamesGameItem extends BaseRecyclerViewItem {
    private Game game;

    public GroupInfoGamesGameItem(int viewType, Game game) {
        super(viewType);
        this.game = game;
    }

    /**
     * Leaves game null until setGame is called.
     */
    public GroupInfoGamesGameItem() {
    }

    public Game getGame() {
        return game;
    }

    public void setGame(Game game) {
        this.game = game;
    }
}
