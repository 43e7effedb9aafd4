/*
 * Hosts the fragment that picks a position in a game; when the fragment reports the changed game,
 * it is written back to the cache under the game key, that key is returned as the result, and the
 * activity closes.
 */
package ru.allazo.ui.games.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import ru.allazo.model.Game;
import ru.allazo.ui.games.fragments.GamePositionFragment;
import ru.allazo.uikit.R;

public class GamePositionActivity extends BaseGamesChangeActivity implements GamePositionFragment.GameMembersOnChangeListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Adds the fragment only on first creation, because after recreation the fragment manager
        // has already restored it.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, GamePositionFragment.newInstance(getGameKey()))
                    .commit();
        }
    }

    @Override
    public void updateGame(Game game) {
        // The cache entry is overwritten under the same key, so the caller reloads the changed
        // game from the key it already holds.
        cache.putModelObject(getGameKey(), game);
        Intent intent = new Intent();
        intent.putExtra("EXTRA_GAME_KEY", getGameKey());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected String getAnalyticsScreenName() {
        return "Выбор позиции";
    }
}
