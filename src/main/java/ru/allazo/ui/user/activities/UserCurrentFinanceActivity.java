/*
 * Screen reached from the side panel that shows a short group list limited to the Finance group
 * type, and reports its own screen name to analytics.
 */
package ru.allazo.ui.user.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.facebook.common.internal.Sets;

import ru.allazo.ui.group.GroupParams;
import ru.allazo.ui.group.fragments.GroupListShortFragment;
import ru.allazo.ui.navigation_drawer.BaseNavigationDrawerWithToolbarActivity;
import ru.allazo.uikit.R;

public class UserCurrentFinanceActivity extends BaseNavigationDrawerWithToolbarActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Adding the fragment only when there is no saved state avoids stacking a second copy
        // after recreation.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, GroupListShortFragment.newInstance(Sets.newHashSet(GroupParams.Type.Finance)))
                    .commit();
        }

    }

    @Override
    protected String getAnalyticsScreenName() {
        return "Финансы (боковая панель)";
    }

}
