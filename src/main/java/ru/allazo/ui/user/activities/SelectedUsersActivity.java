/*
 * Hosts the fragment that shows the selected participants and hands the edited list back to the
 * caller. The list travels through the shared cache under the key from EXTRA_SELECTED_USERS_KEY.
 * The fragment is created with that key, and when it reports a change, the activity writes the new
 * list under the same key, returns the key as its result and closes.
 */
package ru.allazo.ui.user.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import java.util.List;

import ru.allazo.model.UserShort;
import ru.allazo.ui.navigation_drawer.BaseNavigationDrawerWithToolbarActivity;
import ru.allazo.ui.user.fragments.SelectedUsersFragment;
import ru.allazo.uikit.R;

/**
 * Активити, для отображения выбранных участников
 */
public class SelectedUsersActivity extends BaseNavigationDrawerWithToolbarActivity implements SelectedUsersFragment.SelectedUsersOnChangeListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment is added only on first creation, since after recreation the fragment
        // manager restores it. Without a key, nothing is shown.
        if (savedInstanceState == null) {
            // ключ для получения выбранных участников
            String selectedUsersKey = getIntent().getStringExtra("EXTRA_SELECTED_USERS_KEY");

            if (selectedUsersKey != null) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, SelectedUsersFragment.newInstance(selectedUsersKey))
                        .commit();
            }
        }
    }

    @Override
    public void onSelectedUsersChanged(List<UserShort> selectedUsers) {
        // ключ для получения выбранных пользователей
        String selectedUsersKey = getIntent().getStringExtra("EXTRA_SELECTED_USERS_KEY");
        cache.putList(selectedUsersKey, selectedUsers);

        setResult(RESULT_OK, new Intent().putExtra("EXTRA_SELECTED_USERS_KEY", selectedUsersKey));
        finish();
    }

    @Override
    protected String getAnalyticsScreenName() {
        return "Выбранные участники";
    }

}
