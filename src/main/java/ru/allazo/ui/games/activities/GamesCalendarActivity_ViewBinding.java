/*
 * Connects GamesCalendarActivity's bound fields to the views in the given source view and wires
 * the floating button's click to onAddGamesCalendarClick; unbind later clears all of them. The
 * super constructor binds the base activity's views first. Every lookup is required, so a missing
 * id or a wrong view type makes the constructor throw with the field's name.
 */
package ru.allazo.ui.games.activities;

import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.allazo.ui.navigation_drawer.BaseNavigationDrawerWithSlidingUpPanelActivity_ViewBinding;
import ru.allazo.ui.widget.GameInfoFooterView;
import ru.allazo.uikit.R;

public class GamesCalendarActivity_ViewBinding extends BaseNavigationDrawerWithSlidingUpPanelActivity_ViewBinding {
    /**
     * Set to null by unbind, so a second unbind throws IllegalStateException.
     */
    private GamesCalendarActivity target;

    /**
     * Kept so that unbind can remove the click listener it set.
     */
    private View fabClickView;

    @UiThread
    public GamesCalendarActivity_ViewBinding(GamesCalendarActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        target.gfvGamesCalendarFooter = Utils.findRequiredViewAsType(source, R.id.gfvGamesCalendarFooter, "field 'gfvGamesCalendarFooter'", GameInfoFooterView.class);
        target.vwGamesCalendarFooterShadow = Utils.findRequiredView(source, R.id.vwGamesCalendarFooterShadow, "field 'vwGamesCalendarFooterShadow'");
        target.containerGamesCalendarPanel = Utils.findRequiredViewAsType(source, R.id.containerGamesCalendarPanel, "field 'containerGamesCalendarPanel'", FrameLayout.class);
        target.containerGamesCalendarHeader = Utils.findRequiredViewAsType(source, R.id.containerGamesCalendarHeader, "field 'containerGamesCalendarHeader'", FrameLayout.class);
        target.nsvGamesCalendar = Utils.findRequiredViewAsType(source, R.id.nsvGamesCalendar, "field 'nsvGamesCalendar'", NestedScrollView.class);
        target.vwGamesCalendarMapLine = Utils.findRequiredView(source, R.id.vwGamesCalendarMapLine, "field 'vwGamesCalendarMapLine'");
        // One lookup serves both the field and the click handler.
        view = Utils.findRequiredView(source, R.id.fabGamesCalendar, "field 'fabGamesCalendar' and method 'onAddGamesCalendarClick'");
        target.fabGamesCalendar = Utils.castView(view, R.id.fabGamesCalendar, "field 'fabGamesCalendar'", FloatingActionButton.class);
        fabClickView = view;
        // A debouncing listener, so rapid repeated taps reach the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onAddGamesCalendarClick(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        GamesCalendarActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.gfvGamesCalendarFooter = null;
        target.vwGamesCalendarFooterShadow = null;
        target.containerGamesCalendarPanel = null;
        target.containerGamesCalendarHeader = null;
        target.nsvGamesCalendar = null;
        target.vwGamesCalendarMapLine = null;
        target.fabGamesCalendar = null;

        // Removing the listener means the view no longer refers to the activity after unbinding.
        fabClickView.setOnClickListener(null);
        fabClickView = null;


        // The base class's bindings are cleared only after this class's own fields.
        super.unbind();
    }
}
