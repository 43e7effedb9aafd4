package ru.allazo.ui.place.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.allazo.R;

/**
 * Wires PlaceInformationActivityAdapter.ViewHolder to its row. The constructor looks up the chip
 * text view and fails with an exception naming the field if the layout lacks it. unbind drops that
 * reference.
 */
public class PlaceInformationActivityAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PlaceInformationActivityAdapter.ViewHolder target;

  @UiThread
  public PlaceInformationActivityAdapter$ViewHolder_ViewBinding(PlaceInformationActivityAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.tvPlaceInformationActivity = Utils.findRequiredViewAsType(source, R.id.tvPlaceInformationActivity, "field 'tvPlaceInformationActivity'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlaceInformationActivityAdapter.ViewHolder target = this.target;
    // The target is cleared on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPlaceInformationActivity = null;
  }
}
