/*
 * Hosts the feedback form inside the navigation-drawer screen. It reads the topic type, object id
 * and message template from the launching intent and hands them to a new FeedbackFragment.
 */
package ru.allazo.ui.feedback;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;

import ru.allazo.model.FeedbackTopic;
import ru.allazo.ui.navigation_drawer.BaseNavigationDrawerWithToolbarActivity;
import ru.allazo.uikit.R;

/**
 * Страница для создания собственного обращения.
 */

public class FeedbackActivity extends BaseNavigationDrawerWithToolbarActivity {

    @Override
    protected String getAnalyticsScreenName() {
        return "Обратная связь";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ---------------------------------------------------------------------------
        // Считывание типа обращения и id объекта обращения
        // ---------------------------------------------------------------------------
        FeedbackTopic.Type topicType = (FeedbackTopic.Type) getIntent().getSerializableExtra(FeedbackFragment.EXTRA_TYPE);
        // The object id defaults to 0 when the intent carries no such extra.
        int objectId = getIntent().getIntExtra(FeedbackFragment.EXTRA_OBJECT_ID, 0);

        // For feedback about a user, the drawer is locked closed, so it cannot be opened by swipe
        // while the form is shown.
        if (topicType != null && topicType.equals(FeedbackTopic.Type.TYPE_USER)) {
            navDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }

        // The fragment is added only on first creation. After re-creation the fragment manager
        // restores the existing fragment, and replacing it again would discard its saved form
        // state.
        if (savedInstanceState == null) {
            String message = getIntent().getStringExtra(FeedbackFragment.EXTRA_MESSAGE);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, FeedbackFragment.newInstance(topicType, message, objectId))
                    .commit();
        }
    }
}
