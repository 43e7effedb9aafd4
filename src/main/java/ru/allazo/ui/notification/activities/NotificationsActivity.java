/*
 * Hosts the notification list screen: on a fresh start it puts a NotificationsFragment into the
 * container, and it reports a fixed screen name to analytics.
 */
package ru.allazo.ui.notification.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;

import ru.allazo.ui.navigation_drawer.BaseNavigationDrawerWithToolbarActivity;
import ru.allazo.ui.notification.fragments.NotificationsFragment;
import ru.allazo.uikit.R;

public class NotificationsActivity extends BaseNavigationDrawerWithToolbarActivity {


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start, because after recreation the fragment manager restores the
        // existing fragment and a second replace would rebuild it and lose its restored state.
        if (savedInstanceState == null) getSupportFragmentManager().beginTransaction().replace(R.id.container, NotificationsFragment.newInstance()).commit();
    }

    @Override
    protected String getAnalyticsScreenName() {
        return "Список уведомлений";
    }
}
