/*
 * Hosts the drag-and-drop fragment that splits a game's members into teams. The game key and an
 * optional changed-members key from the intent are passed to the fragment. Back presses go to the
 * fragment for confirmation. When the fragment reports built teams, the game is written back to
 * the cache, and both keys are returned as the result before the activity closes.
 */
package ru.allazo.ui.games.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import ru.allazo.model.Game;
import ru.allazo.ui.games.fragments.GameTeamsBuildingFragmentDragDrop;
import ru.allazo.uikit.R;

public class GameTeamsBuildingActivity extends BaseGamesChangeActivity implements GameTeamsBuildingFragmentDragDrop.GameTeamsOnBuildListener {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            // This may be null when the caller passed no key; it is forwarded unchanged.
            String changedMembersKey = getIntent().getStringExtra("EXTRA_CHANGED_MEMBERS_KEY");
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, GameTeamsBuildingFragmentDragDrop.newInstance(getGameKey(), changedMembersKey))
                    .commit();
        }
    }

    @Override
    public void onBackPressed() {
        // With the fragment present, back does not close the activity here; the fragment's
        // confirmExit decides what happens next.
        GameTeamsBuildingFragmentDragDrop fragment = (GameTeamsBuildingFragmentDragDrop) getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment != null) {
            fragment.confirmExit();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onTeamsBuilt(Game game, String addedGameMemberKey) {
        // The game is overwritten under its existing key, and the new member key is returned so
        // the caller can find which members were added.
        cache.putModelObject(getGameKey(), game);
        Intent data = new Intent();
        data.putExtra("EXTRA_GAME_KEY", getGameKey());
        data.putExtra("EXTRA_CHANGED_MEMBERS_KEY", addedGameMemberKey);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected String getAnalyticsScreenName() {
        return "Формирование команд";
    }
}
