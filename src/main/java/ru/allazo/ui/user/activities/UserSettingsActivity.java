/*
 * Hosts UserSettingsFragment, built from the value of onUserCurrentChanged() and the
 * EXTRA_USER_SPORTS_KEY intent extra, which is passed on even when null. The fragment is added
 * only on first creation.
 */
package ru.allazo.ui.user.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;

import ru.allazo.ui.user.fragments.UserSettingsFragment;
import ru.allazo.uikit.R;

public class UserSettingsActivity extends BaseUsersChangeActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            String userSportsKey = getIntent().getStringExtra("EXTRA_USER_SPORTS_KEY");
            UserSettingsFragment personalInfoFragment = UserSettingsFragment.newInstance(onUserCurrentChanged(), userSportsKey);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, personalInfoFragment).commit();
        }
    }

    @Override
    protected String getAnalyticsScreenName() {
        return "Настройки профиля";
    }
}
