/*
 * Screen for setting a game's name and its closed flag during creation or editing. On first
 * creation it shows GamesCreateNameFragment with a title chosen by the action, the game's activity
 * cached under a fresh key, and the current name and closed value. onNameSet writes both values
 * into the game, saves it under the same cache key and returns that key to the caller. A RESULT_OK
 * for request 2016 also finishes the screen.
 */
package ru.allazo.ui.games.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import ru.allazo.model.Game;
import ru.allazo.ui.games.GameParams;
import ru.allazo.ui.games.fragments.GamesCreateNameFragment;
import ru.allazo.uikit.R;

public class GamesCreateUpdateNameActivity extends BaseGamesChangeActivity implements GamesCreateNameFragment.GameNameOnSetListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment is added only on first creation; after recreation the fragment manager
        // restores it.
        if (savedInstanceState == null) {
            String title = getString(getAction().equals(GameParams.Action.Create) ? R.string.fragment_games_create_name_title_create : R.string.fragment_games_create_name_title_update);
            String activityId = cache.saveModelObject(getGame().getActivity());

            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, GamesCreateNameFragment.newInstance(title, activityId, getGame().getName(), getGame().isClosed()))
                    .commit();
        }
    }

    @Override
    public void onNameSet(String name, boolean closed) {
        Game game = getGame();
        game.setName(name);
        game.setClosed(closed);
        // The game is stored again under its existing key, so a caller that reads EXTRA_GAME_KEY
        // from the cache sees the new name and flag.
        cache.putModelObject(getGameKey(), game);

        setResult(RESULT_OK, new Intent().putExtra("EXTRA_GAME_KEY", getGameKey()));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request 2016 with RESULT_OK is passed up, and it is sent without data.
        if (requestCode == 2016 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected String getAnalyticsScreenName() {
        return "Название мероприятия при создании";
    }

}
