/*
 * Screen that hosts a GameCancelFragment for the game key from the intent. When the fragment
 * reports the updated game, the screen stores it and closes with that key as its result.
 */
package ru.allazo.ui.games.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import ru.allazo.model.Game;
import ru.allazo.ui.games.fragments.GameCancelFragment;
import ru.allazo.uikit.R;

public class GameCancelActivity extends BaseGamesChangeActivity implements GameCancelFragment.GameOnCancelListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Skipped on recreation because the fragment manager restores the existing fragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, GameCancelFragment.newInstance(getGameKey()))
                    .commit();
        }
    }

    @Override
    public void onGameUpdated(Game game) {
        // The game is written back under the same key, so the caller reads the updated object
        // through the key returned in the result.
        cache.putModelObject(getGameKey(), game);
        setResult(
                RESULT_OK,
                new Intent().putExtra("EXTRA_GAME_KEY", getGameKey()));
        finish();
    }

    @Override
    protected String getAnalyticsScreenName() {
        return "Отмена мероприятия";
    }
}
