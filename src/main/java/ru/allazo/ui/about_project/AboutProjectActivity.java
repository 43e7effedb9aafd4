/*
 * A drawer screen whose only content is an AboutProjectFragment, placed in R.id.container on first
 * creation.
 */
package ru.allazo.ui.about_project;

import android.os.Bundle;

import ru.allazo.ui.navigation_drawer.BaseNavigationDrawerWithToolbarActivity;
import ru.allazo.uikit.R;

/**
 * Страница "О проекте", открывается из бокового меню.
 */
public class AboutProjectActivity extends BaseNavigationDrawerWithToolbarActivity {

    @Override
    protected String getAnalyticsScreenName() {
        // "О проекте" means "About the project"; it is the name this screen returns for analytics.
        return "О проекте";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only on first creation; after recreation the fragment manager restores the existing
        // fragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, new AboutProjectFragment())
                    .commit();
        }
    }
}
