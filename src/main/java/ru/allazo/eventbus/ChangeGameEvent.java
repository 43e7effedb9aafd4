/*
 * Carries a Game together with an array of Game.Params and a notifyMembers flag. All three are set
 * once in the constructor and read through getters.
 */
package ru.allazo.eventbus;

import ru.allazo.model.Game;

public class ChangeGameEvent {
    private Game game;
    private Game.Params[] params;
    private boolean notifyMembers;

    /**
     * The params array is stored by reference, so later changes to the caller's array show through
     * getParams.
     */
    public ChangeGameEvent(Game game, Game.Params[] params, boolean notifyMembers) {
        this.game = game;
        this.params = params;
        this.notifyMembers = notifyMembers;
    }

    public Game.Params[] getParams() {
        return params;
    }

    public Game getGame() {
        return game;
    }

    public boolean isNotifyMembers() {
        return notifyMembers;
    }
}
