/*
 * Wraps a single GameMember set in the constructor; unlike AcceptGameEvent, its field is not
 * final.
 */
package ru.allazo.eventbus;

import ru.allazo.model.GameMember;

public class RefuseGameEvent {
    private GameMember gameMember;

    public RefuseGameEvent(GameMember gameMember) {
        this.gameMember = gameMember;
    }

    public GameMember getGameMember() {
        return gameMember;
    }
}
