/*
 * Hosts a UserPrivacyFragment in the container of a drawer-and-toolbar screen. The fragment is
 * created only when there is no saved state, so recreation keeps the restored instance instead of
 * adding a second one.
 */
package ru.allazo.ui.user.activities;

import android.os.Bundle;

import ru.allazo.ui.navigation_drawer.BaseNavigationDrawerWithToolbarActivity;
import ru.allazo.ui.user.fragments.UserPrivacyFragment;
import ru.allazo.uikit.R;

public class UserPrivacyActivity extends BaseNavigationDrawerWithToolbarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            UserPrivacyFragment fragment = new UserPrivacyFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
    }

    @Override
    protected String getAnalyticsScreenName() {
        return "Настройки приватности в профиле";
    }
}
