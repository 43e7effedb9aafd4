/*
 * Carries a header row's view type and a count of games. It holds no model object, only the
 * number.
 */
package ru.allazo.model.item.recycler_view.group_info_games;

import ru.allazo.model.item.recycler_view.BaseRecyclerViewItem;

public class GroupInfoGamesHeaderItem extends BaseRecyclerViewItem {
    /**
     * Defaults to 0 when the item is built with the no-argument constructor.
     */
    private int gamesTotalCount;

    public GroupInfoGamesHeaderItem(int viewType, int gamesTotalCount) {
        super(viewType);
        this.gamesTotalCount = gamesTotalCount;
    }

    public GroupInfoGamesHeaderItem() {
    }

    public int getGamesTotalCount() {
        return gamesTotalCount;
    }

    public void setGamesTotalCount(int gamesTotalCount) {
        this.gamesTotalCount = gamesTotalCount;
    }
}
