/*
 * Hosts the sport-settings editing screen. On first creation it places an edit fragment built from
 * the user sports JSON in the launching intent. When that fragment reports a change, the activity
 * returns the new JSON to the caller as the result and closes.
 */
package ru.allazo.ui.user.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import ru.allazo.ui.user.fragments.UserSportEditFragment;
import ru.allazo.uikit.R;

public class UserSportEditActivity extends BaseUsersChangeActivity implements UserSportEditFragment.UserSportOnChangeListener {

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment is added only on first creation: after recreation the fragment manager
        // restores it, so adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            final String userSportsJsonString = getIntent().getStringExtra("EXTRA_USER_SPORTS_KEY");

            getSupportFragmentManager().beginTransaction().replace(R.id.container,
                    UserSportEditFragment.newInstance(onUserCurrentChanged(), userSportsJsonString)).commit();
        }
    }

    @Override
    public void onUserSportsChanged(final String userSportsJsonString) {
        setResult(RESULT_OK, new Intent().putExtra("EXTRA_USER_SPORTS_KEY", userSportsJsonString));

        finish();
    }

    @Override
    protected String getAnalyticsScreenName() {
        return "Редактирование настроек спорта в профиле";
    }
}
