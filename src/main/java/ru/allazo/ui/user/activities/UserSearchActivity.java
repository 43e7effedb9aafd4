/*
 * Shows a UserListFragment built from the EXTRA_PARAMS set and the EXTRA_USER_FILTER_KEY string of
 * the starting intent, adding it only on first creation.
 */
package ru.allazo.ui.user.activities;

import android.os.Bundle;

import java.io.Serializable;
import java.util.HashSet;

import ru.allazo.ui.navigation_drawer.BaseNavigationDrawerWithToolbarActivity;
import ru.allazo.ui.user.fragments.UserListFragment;
import ru.allazo.uikit.R;

public class UserSearchActivity extends BaseNavigationDrawerWithToolbarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            Serializable serializable = getIntent().getSerializableExtra("EXTRA_PARAMS");
            // A serializable extra that is not a HashSet throws ClassCastException here; a missing
            // one gives null.
            HashSet params = (HashSet) serializable;
            String key = getIntent().getStringExtra("EXTRA_USER_FILTER_KEY");

            // If either extra is missing, no fragment is added and the container stays empty.
            if (params != null && key != null) {
                UserListFragment fragment = UserListFragment.newInstance(params, key);
                getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
            }
        }
    }

    @Override
    protected String getAnalyticsScreenName() {
        return "Поиск участников";
    }
}
