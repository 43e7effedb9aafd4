/*
 * Connects PlaceSearchAddressMapActivity's annotated fields and its select-button click handler to
 * the views of a given root. The constructor assigns the fields on the UI thread and registers the
 * listener. unbind() releases them, after which the binding cannot be used again.
 */
package ru.allazo.ui.place.activities;

import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.allazo.ui.navigation_drawer.BaseNavigationDrawerWithSlidingUpPanelActivity_ViewBinding;
import ru.allazo.uikit.R;

public class PlaceSearchAddressMapActivity_ViewBinding extends BaseNavigationDrawerWithSlidingUpPanelActivity_ViewBinding {
  /**
   * Held until unbind so the fields can be cleared; being null marks the binding as already
   * released.
   */
  private PlaceSearchAddressMapActivity target;

  /**
   * Kept so unbind can remove the click listener it set.
   */
  private View viewSelectPlace;

  @UiThread
  public PlaceSearchAddressMapActivity_ViewBinding(PlaceSearchAddressMapActivity target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or the view has the wrong type, and the
    // quoted description names the field in the error.
    target.flPlaceSearchAddressMapFooter = Utils.findRequiredViewAsType(source, R.id.fl_place_search_address_map_footer, "field 'flPlaceSearchAddressMapFooter'", FrameLayout.class);
    target.vwPlaceSearchAddressMapFooterShadow = Utils.findRequiredView(source, R.id.vw_place_search_address_map_footer_shadow, "field 'vwPlaceSearchAddressMapFooterShadow'");
    target.containerPlaceSearchAddressMapPanel = Utils.findRequiredViewAsType(source, R.id.container_place_search_address_map_panel, "field 'containerPlaceSearchAddressMapPanel'", FrameLayout.class);
    target.containerPlaceSearchAddressMapHeader = Utils.findRequiredViewAsType(source, R.id.container_place_search_address_map_header, "field 'containerPlaceSearchAddressMapHeader'", FrameLayout.class);
    target.nsvPlaceSearchAddressMap = Utils.findRequiredViewAsType(source, R.id.nsv_place_search_address_map, "field 'nsvPlaceSearchAddressMap'", NestedScrollView.class);
    target.vwPlaceSearchAddressMapMapLine = Utils.findRequiredView(source, R.id.vw_place_search_address_map_map_line, "field 'vwPlaceSearchAddressMapMapLine'");
    view = Utils.findRequiredView(source, R.id.btn_place_search_address_map_select_place, "method 'onPlaceSearchAddressMapSelectPlaceClick'");
    viewSelectPlace = view;
    // The debouncing listener drops rapid repeat clicks before passing the click to the activity's
    // handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlaceSearchAddressMapSelectPlaceClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    PlaceSearchAddressMapActivity target = this.target;
    // A second unbind throws instead of failing quietly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flPlaceSearchAddressMapFooter = null;
    target.vwPlaceSearchAddressMapFooterShadow = null;
    target.containerPlaceSearchAddressMapPanel = null;
    target.containerPlaceSearchAddressMapHeader = null;
    target.nsvPlaceSearchAddressMap = null;
    target.vwPlaceSearchAddressMapMapLine = null;

    // Removing the listener stops the button from keeping a reference to the activity after
    // unbinding.
    viewSelectPlace.setOnClickListener(null);
    viewSelectPlace = null;

    super.unbind();
  }
}
