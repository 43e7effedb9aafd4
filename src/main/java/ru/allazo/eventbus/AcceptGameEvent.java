/*
 * Carries one GameMember, held in a final field set at construction and read back through
 * getGameMember.
 */
package ru.allazo.eventbus;

import ru.allazo.model.GameMember;

public class AcceptGameEvent {
    private final GameMember gameMember;

    public AcceptGameEvent(GameMember gameMember) {

        this.gameMember = gameMember;
    }

    public GameMember getGameMember() {
        return gameMember;
    }
}
