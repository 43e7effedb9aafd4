/*
 * Drawer activity that shows a sliding-up panel under its toolbar. onCreate pads the content below
 * the toolbar, hands the panel a scrollable view helper, and listens to the panel. While the panel
 * slides, the toolbar and app bar fade out over the last stretch of travel; at full expansion they
 * switch to the expanded style and fade back in over 300 ms. In the EXPANDED state, which
 * isPanelExpanded2 checks, the home and back icons become a down arrow, and both navigation click
 * and back move the panel to COLLAPSED. Subclasses implement onPanelStateChanged and may override
 * three empty hooks.
 */
package ru.allazo.ui.navigation_drawer;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.joanzapata.iconify.IconDrawable;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import ru.allazo.R;
import ru.allazo.ui.fonts.AllaZoIcons;
import ru.allazo.ui.widget.MyScrollableViewHelper;
import ru.allazo.ui.widget.sliding_up_panel.TouchHumbleSlidingUpPanel;
import ru.allazo.ui.widget.sliding_up_panel.UpdatablePanelActivity;

public abstract class BaseNavigationDrawerWithSlidingUpPanelActivity extends BaseNavigationDrawerActivity
        implements UpdatablePanelActivity {

    @BindView(R.id.slidingUpPanel)
    protected TouchHumbleSlidingUpPanel slidingUpPanel;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.llRootContent)
    protected LinearLayout llRootContent;
    @BindView(R.id.appBarLayout)
    AppBarLayout appBarLayout;

    /**
     * Created in onCreate and given to the panel, so setPanelScrollableView relies on onCreate
     * having run first.
     */
    MyScrollableViewHelper scrollableViewHelper;

    public final String logTag = "SlidingUpPanelActivity";

    /**
     * Called after the base handling of every panel state change, with the previous and new
     * states.
     */
    protected abstract void onPanelStateChanged(SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        scrollableViewHelper = new MyScrollableViewHelper();
        // The top padding equals the toolbar's layout-params height, which assumes that height is
        // a fixed pixel size.
        llRootContent.setPadding(0, toolbar.getLayoutParams().height, 0, 0);

        slidingUpPanel.setScrollableViewHelper(scrollableViewHelper);
        // The screen height read here is kept by the slide listener and reused on every slide.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        slidingUpPanel.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                Log.d(logTag, "onPanelSlide slideOffset " + slideOffset);

                float alpha = 1.0F;

                // At offset exactly 1.0 the expanded style is applied, the toolbar is made fully
                // transparent, and it is then animated back to opaque.
                if (slideOffset == 1.0F) {
                    onSearchClick();
                    setToolbarAlpha(0.0F);
                    animateToolbarIn();
                } else {
                    clearToolbarAnimation();

                    // The ratio is the toolbar height as a fraction of the panel's travel; a 168
                    // px toolbar, a 1920 px screen and a 120 px panel give 168 / 1800 ≈ 0.093.
                    float ratio = (float) getToolbar().getLayoutParams().height /
                            (metrics.heightPixels - slidingUpPanel.getPanelHeight());

                    // Alpha drops below 1 only in the last ratio part of the travel: with a ratio
                    // of 0.093, an offset of 0.95 gives 0.05 / 0.093 ≈ 0.54, and at offsets up to
                    // 0.907 alpha stays 1.
                    if (slideOffset > 1.0F - ratio) {
                        alpha = (1.0F - slideOffset) / ratio;
                    }

                    applyCollapsedStyle();
                    setToolbarAlpha(alpha);
                }

                // Subclass hook, called after the toolbar has been updated for this offset.
                BaseNavigationDrawerWithSlidingUpPanelActivity.this.onPanelSlide(slideOffset);
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState,
                                            SlidingUpPanelLayout.PanelState newState) {
                // Leaving DRAGGING fires the drag-end hook, and entering DRAGGING fires
                // onUserCurrentChanged; the home icon is updated in both cases.
                if (previousState == SlidingUpPanelLayout.PanelState.DRAGGING) {
                    BaseNavigationDrawerWithSlidingUpPanelActivity.this.onPanelDragCollapsed();
                    updateHomeIcon();
                }
                if (newState == SlidingUpPanelLayout.PanelState.DRAGGING) {
                    BaseNavigationDrawerWithSlidingUpPanelActivity.this.onUserCurrentChanged();
                    updateHomeIcon();
                } else if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED
                        || newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                    // Settling in COLLAPSED or EXPANDED turns panel touch back on, undoing any
                    // earlier setPanelEnabled(false).
                    slidingUpPanel.setTouchEnabled(true);
                }

                BaseNavigationDrawerWithSlidingUpPanelActivity.this.onPanelStateChanged(previousState, newState);
            }
        });
        // Puts the app bar above its siblings in the z-order of its parent.
        appBarLayout.bringToFront();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posted to the app bar's queue, then reapplies the style that matches the current panel
        // state: the expanded style for EXPANDED and the collapsed style for every other state.
        appBarLayout.post(() -> {
            if (isPanelExpanded2()) {
                onSearchClick();
            } else {
                applyCollapsedStyle();
            }
        });
    }

    @Override
    protected Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    protected Drawable createBackIcon() {
        // When the panel is EXPANDED, both this method and getHomeIcon return a thin down arrow,
        // which fits the navigation click and back both collapsing the panel.
        if (isPanelExpanded2()) {
            return new IconDrawable(this, AllaZoIcons.icon_arrow_thin_down)
                    .colorRes(R.color.push_message_utils_color).sizeRes(R.dimen.toolbar_menu_icon_size);
        }
        return super.createBackIcon();
    }

    @Override
    protected Drawable getHomeIcon() {
        if (isPanelExpanded2()) {
            return new IconDrawable(this, AllaZoIcons.icon_arrow_thin_down)
                    .colorRes(R.color.push_message_utils_color).sizeRes(R.dimen.toolbar_menu_icon_size);
        }
        return super.getHomeIcon();
    }

    @Override
    protected void onNavigationIconClick() {
        // In the EXPANDED state, this method and onBackPressed collapse the panel instead of
        // running the inherited behaviour.
        if (isPanelExpanded2()) {
            collapsePanel2();
        } else {
            super.onNavigationIconClick();
        }
    }

    @Override
    public void onBackPressed() {
        if (isPanelExpanded2()) {
            collapsePanel2();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void setPanelScrollableView(View cardContentList) {
        if (cardContentList != null) {
            // The listener returns false, so the view still handles its own touches; lifting a
            // finger turns panel touch back on. A null view gets no listener but is still passed
            // to the helper.
            cardContentList.setOnTouchListener((view, motionEvent) -> {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    setPanelEnabled(true);
                }
                return false;
            });
        }
        scrollableViewHelper.setScrollableView(cardContentList);
    }

    /**
     * Moves the panel to COLLAPSED, while collapsePanel moves it to HIDDEN; isPanelExpanded checks
     * for HIDDEN and isPanelExpanded2 checks for EXPANDED.
     */
    public void collapsePanel2() {
        slidingUpPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
    }

    @Override
    public void expandPanel() {
        slidingUpPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
    }

    @Override
    public void collapsePanel() {
        slidingUpPanel.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
    }

    @Override
    public void setPanelEnabled(boolean slidingEnabled) {
        slidingUpPanel.setTouchEnabled(slidingEnabled);
    }

    @Override
    public boolean isPanelExpanded() {
        return slidingUpPanel.getPanelState() == SlidingUpPanelLayout.PanelState.HIDDEN;
    }

    @Override
    public boolean isPanelCollapsed() {
        return slidingUpPanel.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED;
    }

    protected boolean isPanelExpanded2() {
        return slidingUpPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED;
    }

    /**
     * Empty hooks that subclasses may override: the slide offset on each slide, the start of a
     * drag, and the end of a drag.
     */
    protected void onPanelSlide(float offset) {

    }

    protected void onUserCurrentChanged() {

    }

    protected void onPanelDragCollapsed() {

    }

    /**
     * Expanded style: the second color on the toolbar and app bar, zero elevation, and the app bar
     * in front. On APIs below 21 nothing changes.
     */
    private void onSearchClick() {
        if (Build.VERSION.SDK_INT >= 21) {
            getToolbar().setBackgroundColor(ContextCompat.getColor(this, R.color.base_activity_with_collapsing_toolbar_color_2));
            appBarLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.base_activity_with_collapsing_toolbar_color_2));
            appBarLayout.setElevation(0.0F);
            appBarLayout.bringToFront();
        }
    }

    /**
     * Collapsed style: the owner color, elevation taken from an integer resource, and the toolbar
     * in front. Only applied on API 21 and up.
     */
    private void applyCollapsedStyle() {
        if (Build.VERSION.SDK_INT >= 21) {
            getToolbar().setBackgroundColor(ContextCompat.getColor(this, R.color.chat_owner_color));
            appBarLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.chat_owner_color));
            appBarLayout.setElevation(getResources().getInteger(R.integer.base_navigation_drawer_with_sliding_up_panel_activity_value));
            getToolbar().bringToFront();
        }
    }

    private void setToolbarAlpha(float alpha) {
        if (Build.VERSION.SDK_INT >= 21) {
            getToolbar().setAlpha(alpha);
            appBarLayout.setAlpha(alpha);

            // Elevation is restored only at exactly full opacity; any partial alpha sets it to 0.
            if (alpha == 1.0f) {
                appBarLayout.setElevation(getResources().getInteger(R.integer.base_navigation_drawer_with_sliding_up_panel_activity_value));
            } else {
                appBarLayout.setElevation(0.0F);
            }
        }
    }

    private void animateToolbarIn() {
        if (Build.VERSION.SDK_INT >= 21) {
            getToolbar().animate().alpha(1.0F).setDuration(300L).start();
            appBarLayout.animate().alpha(1.0F).setDuration(300L).start();
        }
    }

    private void clearToolbarAnimation() {
        // Runs on every slide below full expansion, before the new alpha is set.
        if (Build.VERSION.SDK_INT >= 21) {
            getToolbar().clearAnimation();
            appBarLayout.clearAnimation();
        }
    }

}
