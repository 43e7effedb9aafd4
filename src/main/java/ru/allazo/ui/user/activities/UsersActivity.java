/*
 * Shows a user list whose kind is set by enum flags from the launching intent. The flags and a
 * filter JSON string both go into the list fragment, and the flags also choose the analytics
 * screen name.
 */
package ru.allazo.ui.user.activities;

import android.os.Bundle;

import java.util.HashSet;

import ru.allazo.ui.navigation_drawer.BaseNavigationDrawerWithToolbarActivity;
import ru.allazo.ui.user.UserParams;
import ru.allazo.ui.user.fragments.UserListFragment;
import ru.allazo.uikit.R;

public class UsersActivity extends BaseNavigationDrawerWithToolbarActivity {

    private HashSet<Enum> userParams;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read on every creation, not only the first, because getAnalyticsScreenName still needs
        // the flags after recreation.
        userParams = (HashSet<Enum>) getIntent().getSerializableExtra("EXTRA_PARAMS");

        if (savedInstanceState == null) {
            final String userFilterJsonString = getIntent().getStringExtra("EXTRA_USER_FILTER_KEY");

            // If either extra is absent, no fragment is added and the container stays empty.
            if (userParams != null && userFilterJsonString != null) {
                getSupportFragmentManager().beginTransaction().replace(R.id.container,
                        UserListFragment.newInstance(userParams, userFilterJsonString)).commit();
            }
        }
    }

    @Override
    protected String getAnalyticsScreenName() {
        // The checks run in this order, so a set holding several types gets the name of the first
        // match; a set matching none gets the same name as AllUsers.
        if (userParams.contains(UserParams.Type.AllUsers)) {
            return "Список участников";
        } else if (userParams.contains(UserParams.Type.MyFriends)) {
            return "Друзья";
        } else if (userParams.contains(UserParams.Type.UserFriends)) {
            return "Друзья пользователя";
        } else if (userParams.contains(UserParams.Type.PlaceUsers)) {
            return "Участники площадки";
        } else {
            return "Список участников";
        }
    }
}
