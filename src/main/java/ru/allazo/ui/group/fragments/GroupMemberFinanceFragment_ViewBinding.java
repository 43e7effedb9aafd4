/*
 * Binds the finance fragment's list, refresh layout, empty view and balance and debt text views
 * from the inflated layout, after the base list fragment's binder has bound its own views.
 * unbind() sets these fields to null and then calls the base unbind.
 */
package ru.allazo.ui.group.fragments;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import ru.allazo.R;
import ru.allazo.ui.BaseLoadingListFragment_ViewBinding;
import ru.allazo.ui.widget.CustomSwipeToRefreshLayout;
import ru.allazo.ui.widget.RecyclerViewEmpty;
import ru.allazo.ui.widget.ViewContentInfo;

public class GroupMemberFinanceFragment_ViewBinding extends BaseLoadingListFragment_ViewBinding {
  /**
   * A non-null value means the binding is active; unbind() sets it to null.
   */
  private GroupMemberFinanceFragment target;

  @UiThread
  public GroupMemberFinanceFragment_ViewBinding(final GroupMemberFinanceFragment target,
      View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws an IllegalStateException naming the field if the id is missing
    // from the layout or the view has the wrong type, so a layout mismatch fails at bind time.
    target.rvwGroupMemberFinance = Utils.findRequiredViewAsType(source, R.id.rvw_group_member_finance, "field 'rvwGroupMemberFinance'", RecyclerViewEmpty.class);
    target.srlGroupMemberFinance = Utils.findRequiredViewAsType(source, R.id.srl_group_member_finance, "field 'srlGroupMemberFinance'", CustomSwipeToRefreshLayout.class);
    target.vwGroupMemberFinanceEmpty = Utils.findRequiredViewAsType(source, R.id.vw_group_member_finance_empty, "field 'vwGroupMemberFinanceEmpty'", ViewContentInfo.class);
    target.tvGroupMemberFinanceBalance = Utils.findRequiredViewAsType(source, R.id.tv_group_member_finance_balance, "field 'tvGroupMemberFinanceBalance'", TextView.class);
    target.tvGroupMemberFinanceDebt = Utils.findRequiredViewAsType(source, R.id.tv_group_member_finance_debt, "field 'tvGroupMemberFinanceDebt'", TextView.class);
  }

  @Override
  public void unbind() {
    GroupMemberFinanceFragment target = this.target;
    // Calling unbind() a second time is an error, not a no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvwGroupMemberFinance = null;
    target.srlGroupMemberFinance = null;
    target.vwGroupMemberFinanceEmpty = null;
    target.tvGroupMemberFinanceBalance = null;
    target.tvGroupMemberFinanceDebt = null;

    // The base class is cleared after this class's fields, the reverse of the constructor order.
    super.unbind();
  }
}
