/*
 * Connects a PlaceMetroAdapter.ViewHolder to its row layout. The constructor resolves the icon and
 * name views by id and stores them in the holder's fields. unbind nulls those fields and its own
 * holder reference, so a second call throws.
 */
package ru.allazo.ui.place.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.joanzapata.iconify.widget.IconTextView;

import ru.allazo.R;

public class PlaceMetroAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PlaceMetroAdapter.ViewHolder target;

  @UiThread
  public PlaceMetroAdapter$ViewHolder_ViewBinding(PlaceMetroAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.itvPlaceMetro = Utils.findRequiredViewAsType(source, R.id.itvPlaceMetro, "field 'itvPlaceMetro'", IconTextView.class);
    target.tvPlaceMetro = Utils.findRequiredViewAsType(source, R.id.tvPlaceMetro, "field 'tvPlaceMetro'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlaceMetroAdapter.ViewHolder target = this.target;
    // The cleared target marks the binding as already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itvPlaceMetro = null;
    target.tvPlaceMetro = null;
  }
}
