/*
 * Connects a PlaceViewTypeAdapter.DropDownItemViewHolder to its drop-down row by finding the title
 * text view and storing it. unbind clears the field and the holder reference, so it runs only
 * once.
 */
package ru.allazo.ui.place.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.allazo.R;

public class PlaceViewTypeAdapter$DropDownItemViewHolder_ViewBinding implements Unbinder {
  private PlaceViewTypeAdapter.DropDownItemViewHolder target;

  @UiThread
  public PlaceViewTypeAdapter$DropDownItemViewHolder_ViewBinding(PlaceViewTypeAdapter.DropDownItemViewHolder target,
      View source) {
    this.target = target;

    // Throws if the inflated layout has no TextView with this id.
    target.tvFilterSpinnerItemDropdown = Utils.findRequiredViewAsType(source, R.id.tvFilterSpinnerItemDropdown, "field 'tvFilterSpinnerItemDropdown'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlaceViewTypeAdapter.DropDownItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvFilterSpinnerItemDropdown = null;
  }
}
