/*
 * Hosts ChatsFragment in R.id.container on first creation and overrides back handling so the
 * fragment can react before the activity does.
 */
package ru.allazo.ui.chat.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;

import ru.allazo.ui.UpdatableOnBackPressedFragment;
import ru.allazo.ui.chat.fragments.ChatsFragment;
import ru.allazo.ui.navigation_drawer.BaseNavigationDrawerWithToolbarActivity;
import ru.allazo.uikit.R;

/**
 * The chat list, opened from the drawer, the main screen and the chat list push.
 */
public class ChatsActivity extends BaseNavigationDrawerWithToolbarActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation; after recreation the fragment manager restores the fragment.
        if (savedInstanceState == null) {
            // newInstance() builds a fresh fragment only here; on recreation the restored fragment
            // keeps its state.
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, ChatsFragment.newInstance())
                    .commit();
        }
    }

    @Override
    public void onBackPressed() {
        // An open drawer closes first; then the list leaves its selection mode, and closes the
        // screen itself otherwise.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        // The fragment is looked up on every press rather than kept in a field, so this still
        // works after recreation. A fragment that does not implement
        // UpdatableOnBackPressedFragment falls through to super.onBackPressed(). navDrawerLayout
        // is inherited from the base activity.
        if (!navDrawerLayout.isDrawerOpen(GravityCompat.START) && fragment instanceof UpdatableOnBackPressedFragment) {
            ((UpdatableOnBackPressedFragment) fragment).onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected String getAnalyticsScreenName() {
        // "Чаты" means "Chats"; it is the name this screen returns for analytics.
        return "Чаты";
    }
}
