/*
 * Screen that shows a GameAdditionFragment for a game id and info text taken from the intent.
 */
package ru.allazo.ui.games.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;

import ru.allazo.ui.games.fragments.GameAdditionFragment;
import ru.allazo.uikit.R;

public class GameAdditionActivity extends BaseGamesChangeActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs only on first creation; after recreation the fragment manager restores the existing
        // fragment, so it is not replaced again.
        if (savedInstanceState == null) {
            int gameId = getIntent().getIntExtra("EXTRA_GAME_ID", 0);
            String info = getIntent().getStringExtra("EXTRA_GAME_INFO");
            // The id defaults to 0 when the extra is absent, and a non-positive id leaves the
            // container empty.
            if (gameId > 0) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, GameAdditionFragment.newInstance(gameId, info))
                        .commit();
            }
        }
    }

    @Override
    protected String getAnalyticsScreenName() {
        return "Дополнительная информация о мероприятии";
    }
}
