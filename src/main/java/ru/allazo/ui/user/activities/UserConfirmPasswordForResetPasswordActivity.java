/*
 * Hosts UserConfirmPasswordForResetPasswordFragment in the base activity's container, built from
 * the UserParams.Flags the caller put under EXTRA_PARAM. Everything beyond passing the flags,
 * including the result, belongs to the fragment.
 */
package ru.allazo.ui.user.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;

import ru.allazo.ui.navigation_drawer.BaseNavigationDrawerWithToolbarActivity;
import ru.allazo.ui.user.UserParams;
import ru.allazo.ui.user.fragments.UserConfirmPasswordForResetPasswordFragment;
import ru.allazo.uikit.R;

/**
 * Sets or changes the password of the current user, chosen by EXTRA_PARAM.
 */
public class UserConfirmPasswordForResetPasswordActivity extends BaseNavigationDrawerWithToolbarActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Added only on first creation; recreation restores the existing fragment.
        if (savedInstanceState == null) {
            // Set or Reset, as the caller chose; the fragment sets the result.
            UserParams.Flags flags = (UserParams.Flags) getIntent().getSerializableExtra("EXTRA_PARAM");
            // A missing EXTRA_PARAM reaches newInstance as null flags, because the cast accepts
            // null. A value of another type throws ClassCastException before any fragment is
            // added.
            getSupportFragmentManager().beginTransaction().replace(R.id.container, UserConfirmPasswordForResetPasswordFragment.newInstance(flags)).commit();
        }
    }

    @Override
    protected String getAnalyticsScreenName() {
        return "Смена пароля";
    }
}
