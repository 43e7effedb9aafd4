/*
 * Hosts the sport palace screen in the drawer-and-collapsing-toolbar base activity. onCreate reads
 * the palace key from the launching intent and, on first creation, puts a SportPalaceInfoFragment
 * built from that key into the container. The layout id comes from the app's resources and the
 * container id from the uikit resources, so the layout must hold a view with that uikit id.
 */
package ru.allazo.ui.place.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;

import ru.allazo.ui.navigation_drawer.BaseNavigationDrawerWithCollapsingToolbarActivity;
import ru.allazo.ui.place.fragments.SportPalaceInfoFragment;
import ru.allazo.uikit.R;

/**
 * Shows one sport palace. The caller passes the cache key of the palace as EXTRA_SPORT_PALACE_KEY.
 */
public class SportPalaceInfoActivity extends BaseNavigationDrawerWithCollapsingToolbarActivity {

    /**
     * Collapsing toolbar over the fragment, whose pull-to-refresh (UpdateEvent) reloads the palace
     * and reports back through onUpdateCompleted.
     */
    @Override
    protected int getLayoutId() {
        return ru.allazo.R.layout.activity_sport_palace_info;
    }

    // инициализация активити
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra gives null, and then no fragment is added and the container stays empty.
        String sportPalaceKey = getIntent().getStringExtra("EXTRA_SPORT_PALACE_KEY");

        // On recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null && sportPalaceKey != null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, SportPalaceInfoFragment.newInstance(sportPalaceKey))
                    .commit();
        }
    }


    @Override
    protected String getAnalyticsScreenName() {
        return "Спорткомплекс";
    }

}
