/*
 * Binds a HeaderViewHolder's action stripe field to the view with the expenses header id, throwing
 * if that view is absent or of another type. unbind clears the field, and a second unbind throws
 * because the target is already null.
 */
package ru.allazo.ui.group.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.allazo.R;
import ru.allazo.uikit.action_stripe_view.ActionStripeView;

public class GroupInfoExpensesAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private GroupInfoExpensesAdapter.HeaderViewHolder target;

  @UiThread
  public GroupInfoExpensesAdapter$HeaderViewHolder_ViewBinding(
      GroupInfoExpensesAdapter.HeaderViewHolder target, View source) {
    this.target = target;

    target.asvGroupInfoExpensesHeader = Utils.findRequiredViewAsType(source, R.id.asv_group_info_expenses_header, "field 'asvGroupInfoExpensesHeader'", ActionStripeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupInfoExpensesAdapter.HeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes any later unbind fail instead of touching a detached holder.
    this.target = null;

    target.asvGroupInfoExpensesHeader = null;
  }
}
