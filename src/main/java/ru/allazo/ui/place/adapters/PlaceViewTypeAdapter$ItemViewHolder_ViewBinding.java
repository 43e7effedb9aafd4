/*
 * Connects a PlaceViewTypeAdapter.ItemViewHolder to the spinner's selected-item view by finding
 * its title text view. unbind nulls that field and the holder reference, and a second call throws.
 */
package ru.allazo.ui.place.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.allazo.R;

public class PlaceViewTypeAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private PlaceViewTypeAdapter.ItemViewHolder target;

  @UiThread
  public PlaceViewTypeAdapter$ItemViewHolder_ViewBinding(PlaceViewTypeAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    // Fails at once when the layout has no TextView with this id.
    target.tvFilterSpinnerItemTitle = Utils.findRequiredViewAsType(source, R.id.tvFilterSpinnerItemTitle, "field 'tvFilterSpinnerItemTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlaceViewTypeAdapter.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvFilterSpinnerItemTitle = null;
  }
}
