/*
 * Binds the layout views of GameCreateActivity into its fields and wires the select-place button
 * to its click handler, then undoes both on unbind. The constructor calls the parent binding first
 * so the inherited fields are set, then looks up each required view by id. A missing or wrongly
 * typed view makes the Utils lookup throw, and the quoted field description names it. unbind may
 * run once: it clears the target reference, nulls each field, detaches the listener and finally
 * delegates to the parent.
 */
package ru.allazo.ui.games.activities;

import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.allazo.ui.navigation_drawer.BaseNavigationDrawerWithSlidingUpPanelActivity_ViewBinding;
import ru.allazo.uikit.R;

public class GameCreateActivity_ViewBinding extends BaseNavigationDrawerWithSlidingUpPanelActivity_ViewBinding {
  /**
   * Held only so unbind can clear the activity's fields; the first unbind nulls it, which is how a
   * second call is detected.
   */
  private GameCreateActivity target;

  /**
   * Kept so unbind can remove the click listener from the same button it was attached to.
   */
  private View viewSelectPlace;

  @UiThread
  public GameCreateActivity_ViewBinding(final GameCreateActivity target, View source) {
    super(target, source);

    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'appBarLayout'", AppBarLayout.class);
    target.containerPlacesSelectHeader = Utils.findRequiredViewAsType(source, R.id.container_places_select_header, "field 'containerPlacesSelectHeader'", FrameLayout.class);
    target.nsvPlacesSelect = Utils.findRequiredViewAsType(source, R.id.nsvPlacesSelect, "field 'nsvPlacesSelect'", NestedScrollView.class);
    target.containerPlacesSelectPanel = Utils.findRequiredViewAsType(source, R.id.container_places_select_panel, "field 'containerPlacesSelectPanel'", FrameLayout.class);
    target.vwPlacesSelectMapLine = Utils.findRequiredView(source, R.id.vwPlacesSelectMapLine, "field 'vwPlacesSelectMapLine'");
    target.flPlacesSelectFooter = Utils.findRequiredViewAsType(source, R.id.flPlacesSelectFooter, "field 'flPlacesSelectFooter'", FrameLayout.class);
    target.vwPlacesSelectFooterShadow = Utils.findRequiredView(source, R.id.vwPlacesSelectFooterShadow, "field 'vwPlacesSelectFooterShadow'");
    viewSelectPlace = Utils.findRequiredView(source, R.id.btnPlacesSelectSelectPlace, "method 'onPlacesSelectSelectPlaceClick'");
    // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a double tap
    // reaches onPlacesSelectSelectPlaceClick once.
    viewSelectPlace.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlacesSelectSelectPlaceClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    GameCreateActivity target = this.target;
    // The target is nulled before any field is cleared, so the binding counts as cleared from this
    // point on.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.appBarLayout = null;
    target.containerPlacesSelectHeader = null;
    target.nsvPlacesSelect = null;
    target.containerPlacesSelectPanel = null;
    target.vwPlacesSelectMapLine = null;
    target.flPlacesSelectFooter = null;
    target.vwPlacesSelectFooterShadow = null;

    // Removing the listener drops the anonymous class's captured reference to the activity, so the
    // button no longer keeps it reachable.
    viewSelectPlace.setOnClickListener(null);
    viewSelectPlace = null;

    // The parent unbinds last, mirroring the constructor, where super ran first.
    super.unbind();
  }
}
