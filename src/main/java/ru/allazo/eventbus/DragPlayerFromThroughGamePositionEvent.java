/*
 * Pairs a GamePosition with a GameMember. Both are stored by the constructor and returned
 * unchanged through getters.
 */
package ru.allazo.eventbus;

import ru.allazo.model.GameMember;
import ru.allazo.model.GamePosition;

public class DragPlayerFromThroughGamePositionEvent {
    private GamePosition gamePosition;
    private GameMember gameMember;

    /**
     * Takes the position first and the member second; neither argument is checked for null.
     */
    public DragPlayerFromThroughGamePositionEvent(GamePosition gamePosition, GameMember gameMember) {
        this.gamePosition = gamePosition;
        this.gameMember = gameMember;
    }

    public GamePosition getGamePosition() {
        return gamePosition;
    }

    public GameMember getGameMember() {
        return gameMember;
    }
}
