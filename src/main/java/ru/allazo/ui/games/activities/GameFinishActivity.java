/*
 * Hosts the game result fragment for the game under the base class's key. When the fragment
 * reports an updated game, the game is stored under that key and the activity returns RESULT_OK
 * with the key, so the caller can reload it from the cache.
 */
package ru.allazo.ui.games.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import ru.allazo.model.Game;
import ru.allazo.ui.games.fragments.GameFinishFragment;
import ru.allazo.uikit.R;

public class GameFinishActivity extends BaseGamesChangeActivity implements GameFinishFragment.GameOnFinishListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, GameFinishFragment.newInstance(getGameKey()))
                    .commit();
        }
    }

    /**
     * The cache is written before finish so the caller finds the new game when it handles the
     * result.
     */
    @Override
    public void onGameUpdated(Game game) {
        cache.putModelObject(getGameKey(), game);
        setResult(RESULT_OK, new Intent().putExtra("EXTRA_GAME_KEY", getGameKey()));

        finish();
    }

    @Override
    protected String getAnalyticsScreenName() {
        return "Результат мероприятия";
    }
}
