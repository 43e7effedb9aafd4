/*
 * Wraps a single GameMember, assigned once by the constructor and read back through getGameMember.
 */
package ru.allazo.eventbus;

import ru.allazo.model.GameMember;

public class DragRequestedGameMemberEvent {
    private GameMember gameMember;

    public DragRequestedGameMemberEvent(GameMember gameMember) {
        this.gameMember = gameMember;
    }

    public GameMember getGameMember() {
        return gameMember;
    }
}
