/*
 * Base activity whose layout, given by getLayoutId, holds a collapsing toolbar in an AppBarLayout
 * and a swipe-to-refresh container. onCreate colours the status bar, inflates and binds the
 * layout, and makes the collapsing toolbar the action bar. It then measures the action bar and
 * status bar heights in pixels. An offset listener recolours the status bar as the app bar
 * collapses and allows pull-to-refresh only when the app bar is fully expanded. The refreshing
 * state is saved and restored across recreation.
 */
package ru.allazo.ui;

import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.util.TypedValue;
import android.view.Window;

import butterknife.BindView;
import butterknife.ButterKnife;

import ru.allazo.ui.widget.CustomSwipeToRefreshLayout;
import ru.allazo.uikit.R;

/**
 * Base activity with collapsing toolbar {@link CollapsingToolbar}.
 * <p>
 * To use it properly you must override {@link #getLayoutId} method and return
 * your layout from it.
 * </p>
 */
public abstract class BaseActivityWithCollapsingToolbar extends BaseActivity
        implements SwipeRefreshLayout.OnRefreshListener, UpdatableCompleteFragment {

    @BindView(R.id.collapsing_toolbar)
    protected CollapsingToolbar mCollapsingToolbar;

    @BindView(R.id.app_bar_layout)
    protected AppBarLayout appBarLayout;

    @BindView(R.id.collapsing_toolbar_layout)
    protected CollapsingToolbarLayout collapsingToolbarLayout;

    @BindView(R.id.swipe_container)
    protected CustomSwipeToRefreshLayout swipeContainer;

    /**
     * Pixel heights; each stays 0 when its attribute or system resource cannot be resolved.
     */
    protected int statusBarHeight;
    protected int toolbarHeight;

    private final String refreshingKey = "IS_REFRESHING";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window.setStatusBarColor exists only from Lollipop on, so older devices keep the theme
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();

            window.setStatusBarColor(ContextCompat.getColor(this, R.color.base_activity_with_collapsing_toolbar_color));
        }

        super.onCreate(savedInstanceState);

        // The layout from getLayoutId must contain all four bound view ids, or ButterKnife.bind
        // throws for the missing required view.
        setContentView(getLayoutId());

        ButterKnife.bind(this);


        setSupportActionBar(mCollapsingToolbar);

        TypedValue tv = new TypedValue();
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            toolbarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }

        // getIdentifier returns 0 when the resource does not exist, which the check below relies
        // on.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }

        appBarLayout.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> {

            // verticalOffset runs from 0 when expanded to minus the scroll range when collapsed;
            // with a range of 300 and an offset of -100, currentScroll is 200, falling to 0 when
            // fully collapsed.
            int currentScroll = appBarLayout.getTotalScrollRange() + verticalOffset;
            int totalScroll = appBarLayout.getTotalScrollRange();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Log.d("Tests", "currentScroll " + currentScroll + " totalScroll " + totalScroll);
                // With toolbarHeight 168, a currentScroll of 200 keeps the first colour and 100
                // switches to the second; if toolbarHeight stayed 0, the second colour is used
                // throughout.
                if (toolbarHeight > 0 && currentScroll >= toolbarHeight) {
                    getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.base_activity_with_collapsing_toolbar_color));
                } else {
                    getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.base_activity_with_collapsing_toolbar_color_2));
                }
            }

            // While a refresh runs, the enabled state is left alone; otherwise swiping is enabled
            // only when currentScroll equals totalScroll, meaning an offset of 0 and a fully
            // expanded app bar.
            if (!swipeContainer.isRefreshing()) {
                if (currentScroll < totalScroll) {
                    swipeContainer.setEnabled(false);
                } else {
                    swipeContainer.setEnabled(true);
                }
            }
        });

        swipeContainer.setOnRefreshListener(this);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean(refreshingKey, swipeContainer.isRefreshing());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Puts the refresh spinner back in the state saved in onSaveInstanceState.
        swipeContainer.setRefreshing(savedInstanceState.getBoolean(refreshingKey));
    }

    public abstract int getLayoutId();
}
