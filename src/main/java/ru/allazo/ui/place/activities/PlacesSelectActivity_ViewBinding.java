/*
 * Binds PlacesSelectActivity's view fields and its click handler to views under the given root
 * using ButterKnife. The parent binding is created first. The footer, shadow, panel and header
 * containers, scroll view and map line are then looked up as required views. The select button
 * gets a debouncing listener that calls onPlacesSelectSelectPlaceClick. unbind mirrors this and
 * may run only once per binding.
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

public class PlacesSelectActivity_ViewBinding extends BaseNavigationDrawerWithSlidingUpPanelActivity_ViewBinding {
  private PlacesSelectActivity placesSelectActivity;

  /**
   * The select button has no activity field, so this reference is the only handle unbind has for
   * detaching its listener.
   */
  private View selectPlaceButton;

  @UiThread
  public PlacesSelectActivity_ViewBinding(final PlacesSelectActivity placesSelectActivity, View root) {
    super(placesSelectActivity, root);

    this.placesSelectActivity = placesSelectActivity;

    placesSelectActivity.flPlacesSelectFooter =
        Utils.findRequiredViewAsType(root, R.id.flPlacesSelectFooter, "field 'flPlacesSelectFooter'",
            FrameLayout.class);
    placesSelectActivity.vwPlacesSelectFooterShadow =
        Utils.findRequiredView(root, R.id.vwPlacesSelectFooterShadow, "field 'vwPlacesSelectFooterShadow'");
    placesSelectActivity.containerPlacesSelectPanel =
        Utils.findRequiredViewAsType(root, R.id.containerPlacesSelectPanel, "field 'containerPlacesSelectPanel'",
            FrameLayout.class);
    placesSelectActivity.containerPlacesSelectHeader =
        Utils.findRequiredViewAsType(root, R.id.containerPlacesSelectHeader, "field 'containerPlacesSelectHeader'",
            FrameLayout.class);
    placesSelectActivity.nsvPlacesSelect =
        Utils.findRequiredViewAsType(root, R.id.nsvPlacesSelect, "field 'nsvPlacesSelect'", NestedScrollView.class);
    placesSelectActivity.vwPlacesSelectMapLine =
        Utils.findRequiredView(root, R.id.vwPlacesSelectMapLine, "field 'vwPlacesSelectMapLine'");
    // Only the listener needs this view. If the id is missing from the layout, ButterKnife's Utils
    // throws and names the handler method.
    View selectPlace =
        Utils.findRequiredView(root, R.id.fbSelectPlace, "method 'onPlacesSelectSelectPlaceClick'");
    selectPlaceButton = selectPlace;
    selectPlace.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        placesSelectActivity.onPlacesSelectSelectPlaceClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    PlacesSelectActivity placesSelectActivity = this.placesSelectActivity;
    // A null activity reference means unbind already ran, so a repeat call fails here.
    if (placesSelectActivity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.placesSelectActivity = null;

    placesSelectActivity.flPlacesSelectFooter = null;
    placesSelectActivity.vwPlacesSelectFooterShadow = null;
    placesSelectActivity.containerPlacesSelectPanel = null;
    placesSelectActivity.containerPlacesSelectHeader = null;
    placesSelectActivity.nsvPlacesSelect = null;
    placesSelectActivity.vwPlacesSelectMapLine = null;

    selectPlaceButton.setOnClickListener(null);
    selectPlaceButton = null;

    // Parent views are cleared last, after this level's fields and listener.
    super.unbind();
  }
}
