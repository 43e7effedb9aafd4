/*
 * Binds the views of the games layout into GamesActivity's fields and wires the floating button's
 * click to onAddGamesCalendarClick through a debouncing listener. Lookups are of the required
 * kind, so a missing view or wrong type fails during construction. unbind reverses this: it nulls
 * every field, detaches the click listener, and then lets the parent binding clear its own views.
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

public class GamesActivity_ViewBinding extends BaseNavigationDrawerWithSlidingUpPanelActivity_ViewBinding {
  /**
   * Set to null by unbind, which lets a second unbind call be detected.
   */
  private GamesActivity target;

  /**
   * Kept only so unbind can remove the click listener from the same view.
   */
  private View viewFabGamesCalendar;

  @UiThread
  public GamesActivity_ViewBinding(final GamesActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.gfvGamesFooter = Utils.findRequiredViewAsType(source, R.id.game_info_footer_view, "field 'gfvGamesFooter'", GameInfoFooterView.class);
    target.vwGamesFooterShadow = Utils.findRequiredView(source, R.id.vw_footer_shadow, "field 'vwGamesFooterShadow'");
    target.containerGamesPanel = Utils.findRequiredViewAsType(source, R.id.container_shadow_top, "field 'containerGamesPanel'", FrameLayout.class);
    target.containerGamesHeader = Utils.findRequiredViewAsType(source, R.id.container_dummy_content, "field 'containerGamesHeader'", FrameLayout.class);
    target.nsvGames = Utils.findRequiredViewAsType(source, R.id.dummy_content_view, "field 'nsvGames'", NestedScrollView.class);
    target.vwGamesMapLine = Utils.findRequiredView(source, R.id.vw_main_map_line, "field 'vwGamesMapLine'");
    // One lookup serves both the field and the click handler, so the view is fetched untyped and
    // cast separately.
    view = Utils.findRequiredView(source, R.id.fab_games_calendar, "field 'fabGamesCalendar' and method 'onAddGamesCalendarClick'");
    target.fabGamesCalendar = Utils.castView(view, R.id.fab_games_calendar, "field 'fabGamesCalendar'", FloatingActionButton.class);
    viewFabGamesCalendar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onAddGamesCalendarClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    GamesActivity target = this.target;
    // A second unbind throws instead of silently clearing fields of a detached activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gfvGamesFooter = null;
    target.vwGamesFooterShadow = null;
    target.containerGamesPanel = null;
    target.containerGamesHeader = null;
    target.nsvGames = null;
    target.vwGamesMapLine = null;
    target.fabGamesCalendar = null;

    viewFabGamesCalendar.setOnClickListener(null);
    viewFabGamesCalendar = null;

    // The parent binding is cleared last, after this class's own fields and listener.
    super.unbind();
  }
}
