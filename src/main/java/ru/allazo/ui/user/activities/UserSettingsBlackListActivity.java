/*
 * Hosts UserSettingsBlackListFragment in the drawer-and-toolbar base activity's container. It
 * reads no extras of its own, and any result the caller receives comes from the fragment.
 */
package ru.allazo.ui.user.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;

import ru.allazo.ui.navigation_drawer.BaseNavigationDrawerWithToolbarActivity;
import ru.allazo.ui.user.fragments.UserSettingsBlackListFragment;
import ru.allazo.uikit.R;

/**
 * Shows the black list of the current user. The fragment sets the result.
 */
public class UserSettingsBlackListActivity extends BaseNavigationDrawerWithToolbarActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Added only on first creation; recreation restores the existing fragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, UserSettingsBlackListFragment.newInstance()).commit();
        }
    }

    @Override
    protected String getAnalyticsScreenName() {
        // Fixed label returned to the base activity's analytics hook, the same on every call.
        return "Черный список";
    }
}
