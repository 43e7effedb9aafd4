/*
 * Wires the allocation row's ViewHolder fields to the views in its layout, and connects three
 * clickable views to the holder's click methods. The constructor does all the lookups and listener
 * registration in one pass, so the holder's fields are usable once it returns. unbind reverses
 * this: it clears the holder's view fields and detaches the three listeners, and it may run only
 * once per binding. The click views are kept in fields of their own so that unbind can still reach
 * them after the holder's fields have been nulled.
 */
package ru.allazo.ui.group.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.joanzapata.iconify.widget.IconTextView;

import ru.allazo.R;
import ru.allazo.uikit.photo_with_icon.PhotoWithIcon;

public class GroupExpenseInfoAllocationAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder that receives the views. It is null after unbind, and unbind uses that to detect a
   * repeated call.
   */
  private GroupExpenseInfoAllocationAdapter.ViewHolder target;

  /**
   * Kept only so that unbind can remove the listener from the photo view.
   */
  private View pwiClickView;

  private View actionClickView;

  /**
   * The payment click area has no matching field on the holder, so this is the only reference
   * unbind can use to detach its listener.
   */
  private View paymentClickView;

  @UiThread
  public GroupExpenseInfoAllocationAdapter$ViewHolder_ViewBinding(final GroupExpenseInfoAllocationAdapter.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the row layout, and the quoted description
    // names the field in that error.
    target.vwGroupExpenseInfoAllocationDisable = Utils.findRequiredView(source, R.id.vw_group_expense_info_allocation_disable, "field 'vwGroupExpenseInfoAllocationDisable'");
    // This view backs both a field and a click method. It is fetched as a plain View, then cast
    // for the field, and the uncast reference is kept for unbind.
    view = Utils.findRequiredView(source, R.id.pwi_group_expense_info_allocation, "field 'pwiGroupExpenseInfoAllocation' and method 'onGroupExpenseInfoAllocationClick'");
    target.pwiGroupExpenseInfoAllocation = Utils.castView(view, R.id.pwi_group_expense_info_allocation, "field 'pwiGroupExpenseInfoAllocation'", PhotoWithIcon.class);
    pwiClickView = view;
    // The debouncing listener drops a rapid repeat click before calling the holder, so one tap
    // triggers a single callback.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGroupExpenseInfoAllocationClick(p0);
      }
    });
    // findRequiredViewAsType combines the lookup and the cast, and it fails if the view has a
    // different type.
    target.tvGroupExpenseInfoAllocationNickname = Utils.findRequiredViewAsType(source, R.id.tv_group_expense_info_allocation_nickname, "field 'tvGroupExpenseInfoAllocationNickname'", TextView.class);
    target.tvGroupExpenseInfoAllocationBalance = Utils.findRequiredViewAsType(source, R.id.tv_group_expense_info_allocation_balance, "field 'tvGroupExpenseInfoAllocationBalance'", TextView.class);
    target.tvGroupExpenseInfoAllocationName = Utils.findRequiredViewAsType(source, R.id.tv_group_expense_info_allocation_name, "field 'tvGroupExpenseInfoAllocationName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.itv_group_expense_info_allocation_action, "field 'itvGroupExpenseInfoAllocationAction' and method 'onActionClick'");
    target.itvGroupExpenseInfoAllocationAction = Utils.castView(view, R.id.itv_group_expense_info_allocation_action, "field 'itvGroupExpenseInfoAllocationAction'", IconTextView.class);
    actionClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onActionClick(p0);
      }
    });
    target.tvGroupExpenseInfoAllocationSum = Utils.findRequiredViewAsType(source, R.id.tv_group_expense_info_allocation_sum, "field 'tvGroupExpenseInfoAllocationSum'", TextView.class);
    target.tvGroupExpenseInfoAllocationPaymentSum = Utils.findRequiredViewAsType(source, R.id.tv_group_expense_info_allocation_payment_sum, "field 'tvGroupExpenseInfoAllocationPaymentSum'", TextView.class);
    target.vwGroupExpenseInfoAllocationPaymentPadding = Utils.findRequiredView(source, R.id.vw_group_expense_info_allocation_payment_padding, "field 'vwGroupExpenseInfoAllocationPaymentPadding'");
    target.llGroupExpenseInfoAllocationBalance = Utils.findRequiredViewAsType(source, R.id.ll_group_expense_info_allocation_balance, "field 'llGroupExpenseInfoAllocationBalance'", LinearLayout.class);
    target.llGroupExpenseInfoAllocationPayment = Utils.findRequiredViewAsType(source, R.id.ll_group_expense_info_allocation_payment, "field 'llGroupExpenseInfoAllocationPayment'", LinearLayout.class);
    // Only a click method is bound to this view, with no field, so the description names just the
    // method.
    view = Utils.findRequiredView(source, R.id.ll_group_expense_info_allocation_payment_click, "method 'onGroupExpenseInfoAllocationPaymentClick'");
    paymentClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGroupExpenseInfoAllocationPaymentClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupExpenseInfoAllocationAdapter.ViewHolder target = this.target;
    // A second unbind throws here, because the first one has already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vwGroupExpenseInfoAllocationDisable = null;
    target.pwiGroupExpenseInfoAllocation = null;
    target.tvGroupExpenseInfoAllocationNickname = null;
    target.tvGroupExpenseInfoAllocationBalance = null;
    target.tvGroupExpenseInfoAllocationName = null;
    target.itvGroupExpenseInfoAllocationAction = null;
    target.tvGroupExpenseInfoAllocationSum = null;
    target.tvGroupExpenseInfoAllocationPaymentSum = null;
    target.vwGroupExpenseInfoAllocationPaymentPadding = null;
    target.llGroupExpenseInfoAllocationBalance = null;
    target.llGroupExpenseInfoAllocationPayment = null;

    // The anonymous listeners capture target, so removing them stops the views from keeping the
    // holder reachable.
    pwiClickView.setOnClickListener(null);
    pwiClickView = null;
    actionClickView.setOnClickListener(null);
    actionClickView = null;
    paymentClickView.setOnClickListener(null);
    paymentClickView = null;
  }
}
