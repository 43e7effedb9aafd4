/*
 * Hosts the member list editor for one game role, using the game key from the base class and the
 * role and param set from the intent. When the fragment reports a changed game, the game is cached
 * under the game key and the activity finishes with RESULT_OK carrying that key.
 */
package ru.allazo.ui.games.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import java.util.HashSet;

import ru.allazo.model.Game;
import ru.allazo.ui.games.fragments.GameMembersFragment;
import ru.allazo.uikit.R;

public class GameMembersActivity extends BaseGamesChangeActivity implements GameMembersFragment.GameMembersOnChangeListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            final String gameRole = getIntent().getStringExtra("EXTRA_GAME_ROLE");
            // A raw HashSet as sent by the caller, passed on to the fragment without checking its
            // element types.
            final HashSet params = (HashSet) getIntent().getSerializableExtra("EXTRA_PARAMS");

            // Both extras are required; if either is absent, no fragment is added.
            if (gameRole != null && params != null) {
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.container, GameMembersFragment.newInstance(getGameKey(), gameRole, params))
                        .commit();
            }
        }
    }

    /**
     * The same result contract as the other game editing screens: write the cache first, then
     * return the key.
     */
    @Override
    public void onGameChanged(Game game) {
        cache.putModelObject(getGameKey(), game);
        setResult(RESULT_OK, new Intent().putExtra("EXTRA_GAME_KEY", getGameKey()));

        finish();
    }

    @Override
    protected String getAnalyticsScreenName() {
        return "Выбор участников в мероприятии";
    }
}
