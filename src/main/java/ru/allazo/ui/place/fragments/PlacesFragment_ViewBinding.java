/*
 * Binds and unbinds the view field of PlacesFragment. The constructor finds asvPlacesStateFilter
 * in the inflated view by id and requires it to be present as an ActionStripeView. unbind clears
 * the field and the stored target, so a second call throws IllegalStateException.
 */
package ru.allazo.ui.place.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.allazo.R;
import ru.allazo.uikit.action_stripe_view.ActionStripeView;

public class PlacesFragment_ViewBinding implements Unbinder {
  private PlacesFragment target;

  @UiThread
  public PlacesFragment_ViewBinding(PlacesFragment target, View source) {
    this.target = target;

    target.asvPlacesStateFilter = Utils.findRequiredViewAsType(source, R.id.asvPlacesStateFilter, "field 'asvPlacesStateFilter'", ActionStripeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlacesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.asvPlacesStateFilter = null;
  }
}
