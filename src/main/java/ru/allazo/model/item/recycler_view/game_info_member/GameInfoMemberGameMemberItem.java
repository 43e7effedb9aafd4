/*
 * Holds one GameMember for a list row and hands the view type to the superclass constructor.
 */
package ru.allazo.model.item.recycler_view.game_info_member;

import ru.allazo.model.GameMember;
import ru.allazo.model.item.recycler_view.BaseRecyclerViewItem;

public class GameInfoMemberGameMemberItem extends BaseRecyclerViewItem {
    private GameMember gameMember;

    public GameInfoMemberGameMemberItem(int viewType, GameMember gameMember) {
        super(viewType);
        this.gameMember = gameMember;
    }

    /**
     * Leaves gameMember null, and the view type comes from the superclass no-argument constructor.
     */
    public GameInfoMemberGameMemberItem() {
    }

    public GameMember getGameMember() {
        return gameMember;
    }

    public void setGameMember(GameMember gameMember) {
        this.gameMember = gameMember;
    }
}
