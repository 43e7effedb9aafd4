/*
 * A carrier on the event bus that tells the handler which group and which position received the
 * dragged player, and who held that position. All three are set once in the constructor and never
 * changed.
 */
package ru.allazo.eventbus;

import ru.allazo.model.GameMember;
import ru.allazo.model.GamePosition;

/**
 * A dragged player was dropped on a game position of a players group. The member is the one who
 * held that position before, or null.
 */
public class DropPlayerToGamePositionEvent {
    private int playersGroupId;
    private GamePosition gamePosition;
    private GameMember gameMember;

    public DropPlayerToGamePositionEvent(int playersGroupId, GamePosition gamePosition, GameMember gameMember) {
        this.playersGroupId = playersGroupId;
        this.gamePosition = gamePosition;
        this.gameMember = gameMember;
    }

    public int getPlayersGroupId() {
        return playersGroupId;
    }

    public GamePosition getGamePosition() {
        return gamePosition;
    }

    /**
     * Null when the position was free before the drop, so handlers must check it before use.
     */
    public GameMember getGameMember() {
        return gameMember;
    }
}
