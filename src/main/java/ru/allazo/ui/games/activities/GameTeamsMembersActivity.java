/*
 * Hosts the fragment that lists the members of one team of a game and returns the member the user
 * picks. The picked member is saved into the cache under a new key, that key is returned as the
 * result, and the activity closes.
 */
package ru.allazo.ui.games.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import ru.allazo.model.GameMember;
import ru.allazo.ui.games.fragments.GameTeamsMembersFragment;
import ru.allazo.uikit.R;

public class GameTeamsMembersActivity extends BaseGamesChangeActivity implements GameTeamsMembersFragment.GameTeamMemberOnSelectListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            String title = getIntent().getStringExtra("EXTRA_TITLE");
            // When the caller passes no team number, the first team is shown.
            int teamNumber = getIntent().getIntExtra("EXTRA_TEAM_NUMBER", 1);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, GameTeamsMembersFragment.newInstance(getGameKey(), title, teamNumber))
                    .commit();
        }
    }

    @Override
    public void onMemberSelected(GameMember gameMember) {
        Intent intent = new Intent();
        // saveModelObject returns the key the member was stored under; only that key travels in
        // the intent, not the member.
        intent.putExtra("EXTRA_GAME_GAME_MEMBER_KEY", cache.saveModelObject(gameMember));
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected String getAnalyticsScreenName() {
        return "Выбор участника на схеме";
    }
}
