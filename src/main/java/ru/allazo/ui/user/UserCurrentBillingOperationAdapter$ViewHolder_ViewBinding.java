/*
 * Connects the eight view fields of UserCurrentBillingOperationAdapter.ViewHolder to the views in
 * one row layout, looked up by id, and unbind sets all of them back to null. No click listeners
 * are attached here; the adapter sets up the root's click in onBindViewHolder each time a row is
 * bound.
 */
package ru.allazo.ui.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.joanzapata.iconify.widget.IconTextView;

import ru.allazo.R;

public class UserCurrentBillingOperationAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Held only until unbind is called; null afterwards marks the binding as cleared.
   */
  private UserCurrentBillingOperationAdapter.ViewHolder target;

  @UiThread
  public UserCurrentBillingOperationAdapter$ViewHolder_ViewBinding(UserCurrentBillingOperationAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // The disable overlay is looked up as a plain View, so no type is checked. Each of the other
    // lookups is checked against the class it names and throws on a mismatch or a missing id.
    target.vwUserCurrentBillingOperationDisable = Utils.findRequiredView(source, R.id.vw_user_current_billing_operation_disable, "field 'vwUserCurrentBillingOperationDisable'");
    target.tvUserCurrentBillingOperationTitle = Utils.findRequiredViewAsType(source, R.id.tv_user_current_billing_operation_title, "field 'tvUserCurrentBillingOperationTitle'", TextView.class);
    target.tvUserCurrentBillingOperationSum = Utils.findRequiredViewAsType(source, R.id.tv_user_current_billing_operation_sum, "field 'tvUserCurrentBillingOperationSum'", TextView.class);
    target.tvUserCurrentBillingOperationGroupExpense = Utils.findRequiredViewAsType(source, R.id.tv_user_current_billing_operation_group_expense, "field 'tvUserCurrentBillingOperationGroupExpense'", TextView.class);
    target.tvUserCurrentBillingOperationYouNotActive = Utils.findRequiredViewAsType(source, R.id.tv_user_current_billing_operation_you_not_active, "field 'tvUserCurrentBillingOperationYouNotActive'", TextView.class);
    target.tvUserCurrentBillingOperationDate = Utils.findRequiredViewAsType(source, R.id.tv_user_current_billing_operation_date, "field 'tvUserCurrentBillingOperationDate'", TextView.class);
    target.itvUserCurrentBillingOperationArrow = Utils.findRequiredViewAsType(source, R.id.itv_user_current_billing_operation_arrow, "field 'itvUserCurrentBillingOperationArrow'", IconTextView.class);
    // The root layout is the row's click target, which is enabled or disabled per row in
    // onBindViewHolder.
    target.llUserCurrentBillingOperationRoot = Utils.findRequiredViewAsType(source, R.id.ll_user_current_billing_operation_root, "field 'llUserCurrentBillingOperationRoot'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserCurrentBillingOperationAdapter.ViewHolder target = this.target;
    // Calling unbind twice throws IllegalStateException instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these fields are nulled, any later access to them from the holder throws
    // NullPointerException.
    target.vwUserCurrentBillingOperationDisable = null;
    target.tvUserCurrentBillingOperationTitle = null;
    target.tvUserCurrentBillingOperationSum = null;
    target.tvUserCurrentBillingOperationGroupExpense = null;
    target.tvUserCurrentBillingOperationYouNotActive = null;
    target.tvUserCurrentBillingOperationDate = null;
    target.itvUserCurrentBillingOperationArrow = null;
    target.llUserCurrentBillingOperationRoot = null;
  }
}
