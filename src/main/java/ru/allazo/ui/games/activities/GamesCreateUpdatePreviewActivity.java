/*
 * Shows the preview fragment for a game being created, edited or copied, and returns the changed
 * game to the caller. onCreate adds the fragment once, using the game key and action from the base
 * class. When the fragment reports a change through onGameChanged, the game is stored in the cache
 * under that same key, and only the key goes back in the result.
 */
package ru.allazo.ui.games.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import ru.allazo.model.Game;
import ru.allazo.ui.games.fragments.GamesCreateUpdatePreviewFragment;
import ru.allazo.uikit.R;

/**
 * Активити, которое отображает состояние создаваемого/редактируемого/копируемого события.
 *
 * @see GamesCreateUpdatePreviewFragment
 */
public class GamesCreateUpdatePreviewActivity extends BaseGamesChangeActivity implements GamesCreateUpdatePreviewFragment.GameOnCreateUpdateListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment is added only on a fresh start, because after recreation the fragment
        // manager restores the existing one.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(
                            R.id.container,
                            GamesCreateUpdatePreviewFragment.newInstance(getGameKey(), getAction())
                    )
                    .commit();
        }
    }

    @Override
    public void onGameChanged(Game game) {
        cache.putModelObject(getGameKey(), game);

        // The result carries only the key, so the game must be put in the cache first.
        setResult(RESULT_OK, new Intent().putExtra("EXTRA_GAME_KEY", getGameKey()));
        finish();
    }

    @Override
    protected String getAnalyticsScreenName() {
        return "Превью при создании/редактировании/копировании мероприятия";
    }
}
