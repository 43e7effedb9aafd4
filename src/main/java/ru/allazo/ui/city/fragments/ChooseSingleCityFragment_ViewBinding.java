/*
 * Binds the city list, its empty view and its swipe-to-refresh layout into a
 * ChooseSingleCityFragment by id, after the base binding has run. Unbinding clears these fields
 * before the base class unbinds.
 */
package ru.allazo.ui.city.fragments;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import ru.allazo.uikit.R;
import ru.allazo.ui.BaseLoadingListFragment_ViewBinding;
import ru.allazo.ui.widget.CustomSwipeToRefreshLayout;
import ru.allazo.ui.widget.RecyclerViewEmpty;
import ru.allazo.ui.widget.ViewContentInfo;

public class ChooseSingleCityFragment_ViewBinding extends BaseLoadingListFragment_ViewBinding {
  private ChooseSingleCityFragment target;

  @UiThread
  public ChooseSingleCityFragment_ViewBinding(ChooseSingleCityFragment target, View source) {
    super(target, source);
    this.target = target;

    // A missing id or a view of another type throws with the field name in the message, so these
    // three fields are non-null once binding succeeds.
    target.rvwChooseCityList = Utils.findRequiredViewAsType(source, R.id.rvw_choose_city_list, "field 'rvwChooseCityList'", RecyclerViewEmpty.class);
    target.vwChooseCityListEmpty = Utils.findRequiredViewAsType(source, R.id.vw_choose_city_list_empty, "field 'vwChooseCityListEmpty'", ViewContentInfo.class);
    target.srlChooseCity = Utils.findRequiredViewAsType(source, R.id.srl_choose_city, "field 'srlChooseCity'", CustomSwipeToRefreshLayout.class);
  }

  @Override
  public void unbind() {
    ChooseSingleCityFragment target = this.target;
    // target also serves as the bound flag: null means unbind has already run, and a repeat call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvwChooseCityList = null;
    target.vwChooseCityListEmpty = null;
    target.srlChooseCity = null;

    // The base class is unbound last, the reverse of the constructor, which binds it first.
    super.unbind();
  }
}
