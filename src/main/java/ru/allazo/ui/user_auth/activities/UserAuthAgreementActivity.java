/*
 * Screen that puts UserAgreementFragment into R.id.container under a toolbar whose title is the
 * user agreement string; the Up arrow finishes the activity. The fragment is added only on a fresh
 * start, and the analytics name is a fixed string.
 */
package ru.allazo.ui.user_auth.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;

import ru.allazo.ui.BaseActivityWithToolbar;
import ru.allazo.ui.user.fragments.UserAgreementFragment;
import ru.allazo.uikit.R;

/**
 * Shows the terms of use during registration, before there is a signed-in user (no navigation
 * drawer). Up closes the screen.
 */
public class UserAuthAgreementActivity extends BaseActivityWithToolbar {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.user_agreement);
        }

        // On recreation the fragment manager restores the fragment itself, and replacing it again
        // would throw away the restored instance and its state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, new UserAgreementFragment()).commit();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Returning true tells the framework Up was handled, so no parent activity navigation
        // follows.
        finish();
        return true;
    }

    @Override
    protected String getAnalyticsScreenName() {
        return "Пользовательское соглашение (регистрация)";
    }
}
