/*
 * Generated ButterKnife binder that looks up the four views of UserRequestFragment in the inflated
 * layout, after the base class binds its own views. Each lookup fails if the view is missing or of
 * the wrong type. unbind nulls these fields and then lets the base class clear its own.
 */
package ru.allazo.ui.user.fragments;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import ru.allazo.R;
import ru.allazo.ui.BaseLoadingListFragment_ViewBinding;
import ru.allazo.ui.widget.CustomSwipeToRefreshLayout;
import ru.allazo.ui.widget.RecyclerViewEmpty;
import ru.allazo.ui.widget.ViewContentInfo;
import ru.allazo.uikit.action_stripe_view.ActionStripeView;

public class UserRequestFragment_ViewBinding extends BaseLoadingListFragment_ViewBinding {
  /**
   * Set until unbind; null marks the bindings as cleared, so a second unbind throws.
   */
  private UserRequestFragment fragment;

  @UiThread
  public UserRequestFragment_ViewBinding(UserRequestFragment target, View source) {
    super(target, source);

    this.fragment = target;

    target.rvwUserRequest = Utils.findRequiredViewAsType(source, R.id.rvwUserRequest, "field 'rvwUserRequest'", RecyclerViewEmpty.class);
    target.srlUserRequest = Utils.findRequiredViewAsType(source, R.id.srlUserRequest, "field 'srlUserRequest'", CustomSwipeToRefreshLayout.class);
    target.vwUserRequestEmpty = Utils.findRequiredViewAsType(source, R.id.vwUserRequestEmpty, "field 'vwUserRequestEmpty'", ViewContentInfo.class);
    target.asvUserRequest = Utils.findRequiredViewAsType(source, R.id.asvUserRequest, "field 'asvUserRequest'", ActionStripeView.class);
  }

  @Override
  public void unbind() {
    UserRequestFragment target = this.fragment;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;

    target.rvwUserRequest = null;
    target.srlUserRequest = null;
    target.vwUserRequestEmpty = null;
    target.asvUserRequest = null;

    // The base class is cleared after this class's fields.
    super.unbind();
  }
}
