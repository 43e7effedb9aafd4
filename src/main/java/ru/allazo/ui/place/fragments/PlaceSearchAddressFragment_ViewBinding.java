/*
 * Connects PlaceSearchAddressFragment's list, refresh layout and empty-state fields to views in
 * its layout, after the base binding has handled inherited views. All three views are required and
 * are cast to their widget types. unbind clears them, refuses a second call and then releases the
 * base bindings.
 */
package ru.allazo.ui.place.fragments;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import ru.allazo.R;
import ru.allazo.ui.BaseLoadingListFragment_ViewBinding;
import ru.allazo.ui.widget.CustomSwipeToRefreshLayout;
import ru.allazo.ui.widget.RecyclerViewEmpty;
import ru.allazo.ui.widget.ViewContentInfo;

public class PlaceSearchAddressFragment_ViewBinding extends BaseLoadingListFragment_ViewBinding {
  private PlaceSearchAddressFragment target;

  @UiThread
  public PlaceSearchAddressFragment_ViewBinding(PlaceSearchAddressFragment target, View source) {
    super(target, source);

    this.target = target;

    target.rvwPlaceSearchAddress = Utils.findRequiredViewAsType(source, R.id.rvw_place_search_address, "field 'rvwPlaceSearchAddress'", RecyclerViewEmpty.class);
    target.srlPlaceSearchAddress = Utils.findRequiredViewAsType(source, R.id.srl_place_search_address, "field 'srlPlaceSearchAddress'", CustomSwipeToRefreshLayout.class);
    target.vwPlaceSearchAddressEmpty = Utils.findRequiredViewAsType(source, R.id.vw_place_search_address_empty, "field 'vwPlaceSearchAddressEmpty'", ViewContentInfo.class);
  }

  @Override
  public void unbind() {
    PlaceSearchAddressFragment target = this.target;
    // Throws on a repeated unbind, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvwPlaceSearchAddress = null;
    target.srlPlaceSearchAddress = null;
    target.vwPlaceSearchAddressEmpty = null;

    super.unbind();
  }
}
