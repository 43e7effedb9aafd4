/*
 * Drawer activity with a collapsing app bar and swipe-to-refresh. onCreate measures the action bar
 * and status bar heights, then registers an app bar offset listener that recolors the status bar
 * on API 21 and up, enables pulling to refresh only while the app bar is fully expanded, and
 * updates appBarExpanded. A refresh posts an UpdateEvent on eventBus, and the spinner stays on
 * until onUpdateCompleted is called. The refreshing flag is carried across activity recreation
 * through the saved-state bundle.
 */
package ru.allazo.ui.navigation_drawer;

import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;

import butterknife.BindView;

import ru.allazo.R;
import ru.allazo.eventbus.UpdateEvent;
import ru.allazo.ui.CollapsingToolbar;
import ru.allazo.ui.UpdatableCompleteFragment;
import ru.allazo.ui.widget.CustomSwipeToRefreshLayout;

public abstract class BaseNavigationDrawerWithCollapsingToolbarActivity extends BaseNavigationDrawerActivity implements
        SwipeRefreshLayout.OnRefreshListener, UpdatableCompleteFragment {

    @BindView(R.id.toolbar)
    protected CollapsingToolbar toolbar;
    @BindView(R.id.appBarLayout)
    protected AppBarLayout appBarLayout;
    @BindView(R.id.collapsingToolbarLayout)
    protected CollapsingToolbarLayout collapsingToolbarLayout;
    @BindView(R.id.swipeContainer)
    protected CustomSwipeToRefreshLayout swipeContainer;

    /**
     * Pixel height of the theme's actionBarSize attribute; it stays 0 if the attribute does not
     * resolve, which keeps appBarExpanded false and the status bar in the collapsed color.
     */
    protected int actionBarSize;

    /**
     * True while the visible scroll range of the app bar is at least one action bar tall;
     * rewritten on every offset change.
     */
    protected boolean appBarExpanded;

    /**
     * Bundle key for the swipe layout's refreshing flag.
     */
    private final String refreshingStateKey = "IS_REFRESHING";

    /**
     * Pixel height from the platform's status_bar_height dimen, left at 0 when that resource is
     * not found.
     */
    protected int statusBarHeight;

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // On API 21 and up the status bar starts in the same color the offset listener uses for a
        // tall app bar.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.base_activity_with_collapsing_toolbar_color));
        }
        super.onCreate(savedInstanceState);

        TypedValue tv = new TypedValue();
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            // Converts the resolved dimension to whole pixels, e.g. 56dp at density 3.0 becomes
            // 168 px.
            actionBarSize = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }

        int resourceId = getResources()
                .getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when no such resource exists.
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }

        appBarLayout.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> {

            // verticalOffset is 0 when fully expanded and minus the total scroll range when fully
            // collapsed; with a range of 300 and an offset of -120, currentScroll is 180.
            int currentScroll = appBarLayout.getTotalScrollRange() + verticalOffset;
            int totalScroll = appBarLayout.getTotalScrollRange();

            if (Build.VERSION.SDK_INT >= 21) {
                Log.d("Tests", "currentScroll " + currentScroll + " totalScroll " + totalScroll);
                // With actionBarSize 168, a currentScroll of 180 keeps the first color, while 150
                // switches to the second.
                if (actionBarSize > 0 && currentScroll >= actionBarSize) {
                    getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.base_activity_with_collapsing_toolbar_color));
                } else {
                    getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.base_navigation_drawer_with_collapsing_toolbar_activity_color));
                }
            }
            // The enabled state is left alone while a refresh is running. Otherwise pulling is
            // enabled only when currentScroll equals totalScroll, that is, at offset 0.
            if (!swipeContainer.isRefreshing()) {
                if (currentScroll < totalScroll) {
                    swipeContainer.setEnabled(false);
                } else {
                    swipeContainer.setEnabled(true);
                }
            }
            // Same threshold as the status bar color, but computed on every API level.
            appBarExpanded = actionBarSize > 0 && currentScroll >= actionBarSize;
        });

        swipeContainer.setOnRefreshListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // Keep the refreshing state of the swipe layout when the Activity is recreated.
        savedInstanceState.putBoolean(refreshingStateKey, swipeContainer.isRefreshing());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Restore the refreshing state of the swipe layout after the Activity is recreated.
        swipeContainer.setRefreshing(savedInstanceState.getBoolean(refreshingStateKey));
    }

    @Override
    public void onRefresh() {
        // The spinner shown by the swipe layout stays on until onUpdateCompleted clears it.
        eventBus.post(new UpdateEvent());
    }

    @Override
    protected Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    public void onUpdateCompleted() {
        // View.post runs the change on the UI thread, so this method may be called from another
        // thread.
        swipeContainer.post(() -> swipeContainer.setRefreshing(false));
    }
}
