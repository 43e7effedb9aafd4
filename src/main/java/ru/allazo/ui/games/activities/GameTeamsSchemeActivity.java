/*
 * Hosts the fragment that places players on a team scheme. It forwards back presses and member
 * updates from other screens to that fragment. When the fragment reports changed members, the game
 * is written back to the cache and the game key and changed-members key are returned as the
 * result. Each forwarding method looks up the fragment in the container first and does nothing
 * when none is attached.
 */
package ru.allazo.ui.games.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import java.util.List;

import ru.allazo.model.Game;
import ru.allazo.model.GameMember;
import ru.allazo.ui.games.UpdatableGameTeamsSchemeFragment;
import ru.allazo.ui.games.fragments.GameTeamsSchemeFragment;
import ru.allazo.uikit.R;

public class GameTeamsSchemeActivity extends BaseGamesChangeActivity implements UpdatableGameTeamsSchemeFragment, GameTeamsSchemeFragment.GameMembersOnChangeListener {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            // This may be null when the caller passed no key; the fragment receives it unchanged.
            String changedMembersKey = getIntent().getStringExtra("EXTRA_CHANGED_MEMBERS_KEY");
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, GameTeamsSchemeFragment.newInstance(getGameKey(), changedMembersKey))
                    .commit();
        }
    }

    @Override
    public void onBackPressed() {
        // With the fragment attached, back is fully handed to it, and the activity does not close
        // on its own here.
        GameTeamsSchemeFragment fragment = (GameTeamsSchemeFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment != null) {
            fragment.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onMembersChanged(Game game, String changedMembersKey) {
        // The game is overwritten under its existing key so the caller reloads it from the key it
        // already holds.
        cache.putModelObject(getGameKey(), game);
        Intent data = new Intent();
        data.putExtra("EXTRA_GAME_KEY", getGameKey());
        data.putExtra("EXTRA_CHANGED_MEMBERS_KEY", changedMembersKey);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void updateMember(GameMember gameMember) {
        // Calls that arrive while no fragment is attached are dropped, not queued.
        GameTeamsSchemeFragment fragment = (GameTeamsSchemeFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment != null) {
            fragment.updateMember(gameMember);
        }
    }

    @Override
    public void removeMember(GameMember gameMember) {
        // Removal is forwarded the same way and is lost when no fragment is attached.
        GameTeamsSchemeFragment fragment = (GameTeamsSchemeFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment != null) {
            fragment.removeMember(gameMember);
        }
    }

    @Override
    public void updateMembers(List<GameMember> gameMembers) {
        // The whole list goes to the fragment in one call, which it can apply at once instead of
        // member by member.
        GameTeamsSchemeFragment fragment = (GameTeamsSchemeFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment != null) {
            fragment.updateMembers(gameMembers);
        }
    }

    @Override
    protected String getAnalyticsScreenName() {
        return "Расстановка игроков на схеме";
    }
}
