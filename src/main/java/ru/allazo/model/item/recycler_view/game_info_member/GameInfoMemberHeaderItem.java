/*
 * Marks a header row that carries no data beyond the view type passed to the superclass.
 */
package ru.allazo.model.item.recycler_view.game_info_member;

import ru.allazo.model.item.recycler_view.BaseRecyclerViewItem;

public class GameInfoMemberHeaderItem extends BaseRecyclerViewItem {

    public GameInfoMemberHeaderItem(int viewType) {
        super(viewType);
    }

    public GameInfoMemberHeaderItem() {
    }
}
