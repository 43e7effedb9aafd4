/*
 * Connects a PlacePriceAdapter.ViewHolder to its row layout. The constructor finds the price text
 * view and the icon container by id and stores them. unbind nulls both fields and the holder
 * reference, so it may run only once.
 */
package ru.allazo.ui.place.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.allazo.R;

public class PlacePriceAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PlacePriceAdapter.ViewHolder target;

  @UiThread
  public PlacePriceAdapter$ViewHolder_ViewBinding(PlacePriceAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.tvPlacePriceName = Utils.findRequiredViewAsType(source, R.id.tvPlacePriceName, "field 'tvPlacePriceName'", TextView.class);
    // The icon container is looked up as a FrameLayout; the row layout must declare it with that
    // type.
    target.flPlacePriceIcon = Utils.findRequiredViewAsType(source, R.id.flPlacePriceIcon, "field 'flPlacePriceIcon'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlacePriceAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPlacePriceName = null;
    target.flPlacePriceIcon = null;
  }
}
