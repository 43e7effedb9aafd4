/*
 * Connects PlacesActivity to its layout with ButterKnife. The constructor looks up each required
 * view under root and stores it in the activity's fields. It then routes clicks on the floating
 * action button to actionClick through a debouncing listener. unbind reverses this: it nulls the
 * fields and detaches the listener, then hands off to the parent binding, which binds and unbinds
 * the inherited views.
 */
package ru.allazo.ui.place.activities;

import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.allazo.ui.navigation_drawer.BaseNavigationDrawerWithSlidingUpPanelActivity_ViewBinding;
import ru.allazo.uikit.R;

public class PlacesActivity_ViewBinding extends BaseNavigationDrawerWithSlidingUpPanelActivity_ViewBinding {
  private PlacesActivity placesActivity;

  /**
   * Kept apart from the activity's typed field, so unbind can still remove the click listener
   * after that field is nulled.
   */
  private View fabPlacesActionView;

  @UiThread
  public PlacesActivity_ViewBinding(final PlacesActivity placesActivity, View root) {
    super(placesActivity, root);

    this.placesActivity = placesActivity;

    placesActivity.containerPlacesPanel =
        Utils.findRequiredViewAsType(root, R.id.containerPlacesPanel, "field 'containerPlacesPanel'",
            FrameLayout.class);
    placesActivity.containerPlacesHeader =
        Utils.findRequiredViewAsType(root, R.id.containerPlacesHeader, "field 'containerPlacesHeader'",
            FrameLayout.class);
    placesActivity.nsvPlaces =
        Utils.findRequiredViewAsType(root, R.id.nsvPlaces, "field 'nsvPlaces'", NestedScrollView.class);
    placesActivity.vwPlacesMapLine = Utils.findRequiredView(root, R.id.vwPlacesMapLine, "field 'vwPlacesMapLine'");
    // One lookup serves both the field and the click handler. The description string is what
    // ButterKnife reports if the layout lacks this view.
    View fabAction =
        Utils.findRequiredView(root, R.id.fabPlacesAction, "field 'fabPlacesAction' and method 'actionClick'");
    placesActivity.fabPlacesAction =
        Utils.castView(fabAction, R.id.fabPlacesAction, "field 'fabPlacesAction'", FloatingActionButton.class);
    fabPlacesActionView = fabAction;
    fabAction.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        placesActivity.actionClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    PlacesActivity placesActivity = this.placesActivity;
    // The activity reference doubles as the bound flag, so a second unbind fails here because the
    // first one cleared it.
    if (placesActivity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.placesActivity = null;

    placesActivity.containerPlacesPanel = null;
    placesActivity.containerPlacesHeader = null;
    placesActivity.nsvPlaces = null;
    placesActivity.vwPlacesMapLine = null;
    placesActivity.fabPlacesAction = null;

    fabPlacesActionView.setOnClickListener(null);
    fabPlacesActionView = null;

    super.unbind();
  }
}
