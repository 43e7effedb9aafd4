/*
 * Connects a PlaceInformationMetroAdapter.ViewHolder to its row layout. The constructor looks up
 * the line icon and the station name views in the source view and stores them in the holder's
 * fields. unbind clears those fields and drops the holder reference, so it can run only once per
 * binding.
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

public class PlaceInformationMetroAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PlaceInformationMetroAdapter.ViewHolder target;

  @UiThread
  public PlaceInformationMetroAdapter$ViewHolder_ViewBinding(PlaceInformationMetroAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type, so a broken layout fails when the row is created.
    target.itvPlaceInformationMetro = Utils.findRequiredViewAsType(source, R.id.itvPlaceInformationMetro, "field 'itvPlaceInformationMetro'", IconTextView.class);
    target.tvPlaceInformationMetro = Utils.findRequiredViewAsType(source, R.id.tvPlaceInformationMetro, "field 'tvPlaceInformationMetro'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlaceInformationMetroAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itvPlaceInformationMetro = null;
    target.tvPlaceInformationMetro = null;
  }
}
