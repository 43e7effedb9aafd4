/*
 * A join request carried on the event bus. The fields are set only by the constructors, so a
 * handler reads a fixed request.
 */
package ru.allazo.eventbus;

import ru.allazo.model.GameMember;

/**
 * A request to join the game. The member is null when the current user is not a member yet. Team,
 * players group and game position are 0 when none was chosen.
 */
public class RequestGameEvent {
    private GameMember gameMember;
    private int team;
    private int playersGroupId;
    private int gamePositionId;

    /**
     * The one-argument form leaves team, players group and position at their default 0, which
     * means no choice was made.
     */
    public RequestGameEvent(GameMember gameMember) {
        this.gameMember = gameMember;
    }

    /**
     * The full form carries the user's choice of team, group and position. Any of them may still
     * be 0.
     */
    public RequestGameEvent(GameMember gameMember, int team, int playersGroupId, int gamePositionId) {
        this.gameMember = gameMember;
        this.team = team;
        this.playersGroupId = playersGroupId;
        this.gamePositionId = gamePositionId;
    }

    public GameMember getGameMember() {
        return gameMember;
    }

    public int getTeam() {
        return team;
    }

    public int getPlayersGroupId() {
        return playersGroupId;
    }

    public int getGamePositionId() {
        return gamePositionId;
    }
}
