/*
 * Base for game-changing screens: onCreate reads the game key and action from the launching
 * intent, and the getters expose them and the matching Game to subclasses. Subclasses must call
 * super.onCreate before using these getters.
 */
package ru.allazo.ui.games.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;

import ru.allazo.model.Game;
import ru.allazo.ui.games.GameParams;
import ru.allazo.ui.navigation_drawer.BaseNavigationDrawerWithToolbarActivity;

public abstract class BaseGamesChangeActivity extends BaseNavigationDrawerWithToolbarActivity {

    private GameParams.Action action;
    private String gameKey;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        gameKey = getIntent().getStringExtra("EXTRA_GAME_KEY");
        action = (GameParams.Action)getIntent().getSerializableExtra("EXTRA_ACTION");
        // A missing action extra means the screen creates a game.
        if (action == null) {
            action = GameParams.Action.Create;
        }
    }

    public Game getGame() {
        // Without a key there is no cached game, so a blank Game is returned; with a key, the
        // stored object is cast to Game.
        if (gameKey == null)
            return new Game();

        return (Game) cache.loadModelObject(gameKey);
    }

    public String getGameKey() {
        return gameKey;
    }

    public GameParams.Action getAction() {
        return action;
    }

}
