/*
 * Binds the three list-screen views of UserCurrentBillingOperationsFragment after the parent class
 * binds its own views. Each one is found by id in the inflated root and must exist with the stated
 * type. unbind clears these fields and then the parent's, and a second unbind throws because
 * target is nulled on the first.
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

public class UserCurrentBillingOperationsFragment_ViewBinding extends BaseLoadingListFragment_ViewBinding {
  private UserCurrentBillingOperationsFragment target;

  @UiThread
  public UserCurrentBillingOperationsFragment_ViewBinding(UserCurrentBillingOperationsFragment target,
      View source) {
    super(target, source);
    this.target = target;

    target.rvwUserCurrentBillingOperations = Utils.findRequiredViewAsType(source, R.id.rvw_user_current_billing_operations, "field 'rvwUserCurrentBillingOperations'", RecyclerViewEmpty.class);
    target.srlUserCurrentBillingOperations = Utils.findRequiredViewAsType(source, R.id.sfrl_user_current_billing_operations, "field 'srlUserCurrentBillingOperations'", CustomSwipeToRefreshLayout.class);
    target.vwUserCurrentBillingOperationsEmpty = Utils.findRequiredViewAsType(source, R.id.vw_user_current_billing_operations_empty, "field 'vwUserCurrentBillingOperationsEmpty'", ViewContentInfo.class);
  }

  @Override
  public void unbind() {
    UserCurrentBillingOperationsFragment target = this.target;
    // Guards against a double unbind: target is set to null right after this check, so a second
    // call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvwUserCurrentBillingOperations = null;
    target.srlUserCurrentBillingOperations = null;
    target.vwUserCurrentBillingOperationsEmpty = null;

    // The parent's views are released last, after this class's fields, which reverses the order
    // used in the constructor.
    super.unbind();
  }
}
