/*
 * Connects the city screen's layout to the view fields of UserAuthCityFragment. The constructor
 * looks up each view by id in source and assigns it to its field, and unbind clears those fields
 * again. The base binding handles the base class's views: first when binding, last when unbinding.
 */
package ru.allazo.ui.user_auth.fragments;

import android.support.annotation.UiThread;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.internal.Utils;

import ru.noties.scrollable.ScrollableLayout;
import ru.allazo.R;
import ru.allazo.ui.BaseLoadingListFragment_ViewBinding;
import ru.allazo.ui.widget.CustomSwipeToRefreshLayout;
import ru.allazo.ui.widget.RecyclerViewEmpty;
import ru.allazo.ui.widget.ViewContentInfo;

public class UserAuthCityFragment_ViewBinding extends BaseLoadingListFragment_ViewBinding {
  /**
   * Set in the constructor and cleared in unbind; null means the bindings have already been
   * removed.
   */
  private UserAuthCityFragment target;

  @UiThread
  public UserAuthCityFragment_ViewBinding(UserAuthCityFragment target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws if the id is missing from source or the view has a different type; the
    // quoted field name is used in that error message.
    target.slUserAuthCity = Utils.findRequiredViewAsType(source, R.id.slUserAuthCity, "field 'slUserAuthCity'", ScrollableLayout.class);
    target.svUserAuthCity = Utils.findRequiredViewAsType(source, R.id.svUserAuthCity, "field 'svUserAuthCity'", SearchView.class);
    target.vwUserAuthCitySearchNormalLine = Utils.findRequiredView(source, R.id.vwUserAuthCitySearchNormalLine, "field 'vwUserAuthCitySearchNormalLine'");
    target.vwUserAuthCitySearchFocusLine = Utils.findRequiredView(source, R.id.vwUserAuthCitySearchFocusLine, "field 'vwUserAuthCitySearchFocusLine'");
    target.rwUserAuthCity = Utils.findRequiredViewAsType(source, R.id.rwUserAuthCity, "field 'rwUserAuthCity'", RecyclerViewEmpty.class);
    target.vwUserAuthCityListEmpty = Utils.findRequiredViewAsType(source, R.id.vwUserAuthCityListEmpty, "field 'vwUserAuthCityListEmpty'", ViewContentInfo.class);
    target.srlUserAuthCity = Utils.findRequiredViewAsType(source, R.id.srlUserAuthCity, "field 'srlUserAuthCity'", CustomSwipeToRefreshLayout.class);
    target.flUserAuthSearchView = Utils.findRequiredViewAsType(source, R.id.flUserAuthSearchView, "field 'flUserAuthSearchView'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    UserAuthCityFragment target = this.target;
    // A second call to unbind fails here instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field means the fragment no longer refers to views of a hierarchy that has been
    // torn down.
    target.slUserAuthCity = null;
    target.svUserAuthCity = null;
    target.vwUserAuthCitySearchNormalLine = null;
    target.vwUserAuthCitySearchFocusLine = null;
    target.rwUserAuthCity = null;
    target.vwUserAuthCityListEmpty = null;
    target.srlUserAuthCity = null;
    target.flUserAuthSearchView = null;

    super.unbind();
  }
}
