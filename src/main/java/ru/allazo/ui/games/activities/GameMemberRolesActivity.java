/*
 * Hosts the member role editor for the game under the base class's key and the member key from the
 * intent. When the fragment reports the updated game, it is cached under the game key and the
 * activity returns RESULT_OK with that key.
 */
package ru.allazo.ui.games.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import ru.allazo.model.Game;
import ru.allazo.ui.games.fragments.GameMemberRolesFragment;
import ru.allazo.uikit.R;

public class GameMemberRolesActivity extends BaseGamesChangeActivity implements GameMemberRolesFragment.GameOnSetMemberRolesListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            final String gameMemberKey = getIntent().getStringExtra("EXTRA_GAME_MEMBER_KEY");

            // Without a member key no fragment is added and the container stays empty; a restored
            // activity skips this because it already has its fragment.
            if (gameMemberKey != null) {
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.container, GameMemberRolesFragment.newInstance(getGameKey(), gameMemberKey))
                        .commit();
            }
        }
    }

    /**
     * Storing before finish lets the caller read the updated game by the key in the result.
     */
    @Override
    public void onGameUpdated(Game game) {
        cache.putModelObject(getGameKey(), game);
        setResult(RESULT_OK, new Intent().putExtra("EXTRA_GAME_KEY", getGameKey()));

        finish();
    }

    @Override
    protected String getAnalyticsScreenName() {
        return "Изменение роли в мероприятии";
    }
}
