/*
 * Hosts the fragment that picks members of a group for a game and hands the picked users back to
 * the caller through the shared cache. On first creation onCreate reads the action, group key and
 * selected-users key from the intent, and adds the fragment only when all three are present. When
 * the fragment reports a selection, onSelectedMembersChanged stores the list under that same
 * selected-users key, returns the key as the result and closes the activity.
 */
package ru.allazo.ui.games.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import java.util.List;

import ru.allazo.model.UserShort;
import ru.allazo.ui.games.fragments.GameMembersGroupsMembersFragment;
import ru.allazo.uikit.R;

public class GameMembersGroupsMembersActivity extends BaseGamesChangeActivity implements GameMembersGroupsMembersFragment.SelectedMembersOnChangeListener {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On recreation the fragment manager restores the fragment itself, so adding it again here
        // would stack a second copy in the container.
        if (savedInstanceState == null) {
            final GameMembersGroupsMembersFragment.Param action = (GameMembersGroupsMembersFragment.Param) getIntent().getSerializableExtra("EXTRA_PARAM_ACTION");
            final String groupKey = getIntent().getStringExtra("EXTRA_SELECTED_GROUP_KEY");
            final String selectedUsersKey = getIntent().getStringExtra("EXTRA_SELECTED_USERS_KEY");

            // If any extra is missing, nothing is added and the container stays empty.
            if (action != null && groupKey != null && selectedUsersKey != null) {
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.container, GameMembersGroupsMembersFragment.newInstance(action, getGameKey(), selectedUsersKey, groupKey))
                        .commit();
            }
        }
    }

    @Override
    public void onSelectedMembersChanged(List<UserShort> users) {

        // Reusing the key the caller passed in lets the caller read the new list from the same
        // cache slot it supplied.
        String key = getIntent().getStringExtra("EXTRA_SELECTED_USERS_KEY");
        cache.putList(key, users);

        setResult(
                RESULT_OK,
                new Intent().putExtra("EXTRA_SELECTED_USERS_KEY", key)
        );
        // The result is set before finish so the caller receives it.
        finish();
    }

    @Override
    protected String getAnalyticsScreenName() {
        return "Выбор участников в мероприятии из команды";
    }
}
