/*
 * Hosts UserAgreementFragment in the container of the drawer-and-toolbar base activity. It reads
 * no extras and sets no result, so launching it needs nothing but the class.
 */
package ru.allazo.ui.user.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;

import ru.allazo.ui.navigation_drawer.BaseNavigationDrawerWithToolbarActivity;
import ru.allazo.ui.user.fragments.UserAgreementFragment;
import ru.allazo.uikit.R;

/**
 * Shows the terms of use.
 */
public class UserAgreementActivity extends BaseNavigationDrawerWithToolbarActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Added only on first creation; recreation restores the existing fragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, new UserAgreementFragment()).commit();
        }
    }

    @Override
    protected String getAnalyticsScreenName() {
        // Fixed label returned to the base activity's analytics hook, the same on every call.
        return "Пользовательское соглашение";
    }
}
