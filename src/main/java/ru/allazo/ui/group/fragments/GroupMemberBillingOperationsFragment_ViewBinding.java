/*
 * Binds the billing-operations fragment's views from an inflated layout and clears them again on
 * unbind, on top of the bindings made by the base list fragment's binder. The constructor runs the
 * base binding first, then looks up each required view by id and assigns it to the fragment's
 * package-visible fields. The photo view also gets a click listener that forwards to the fragment.
 * unbind() reverses this in the opposite order and then lets the base class clear its own
 * bindings.
 */
package ru.allazo.ui.group.fragments;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.allazo.R;
import ru.allazo.ui.BaseLoadingListFragment_ViewBinding;
import ru.allazo.ui.widget.CustomSwipeToRefreshLayout;
import ru.allazo.ui.widget.RecyclerViewEmpty;
import ru.allazo.ui.widget.ViewContentInfo;
import ru.allazo.uikit.photo_with_icon.PhotoWithIcon;

public class GroupMemberBillingOperationsFragment_ViewBinding extends BaseLoadingListFragment_ViewBinding {
  /**
   * Set in the constructor and nulled in unbind(); a null value is how a second unbind() call is
   * detected.
   */
  private GroupMemberBillingOperationsFragment target;

  /**
   * Kept separately from the fragment field so unbind() can still remove the click listener after
   * the fragment's field has been set to null.
   */
  private View pwiView;

  @UiThread
  public GroupMemberBillingOperationsFragment_ViewBinding(final GroupMemberBillingOperationsFragment target,
      View source) {
    super(target, source);

    this.target = target;

    target.rvwGroupMemberBillingOperations = Utils.findRequiredViewAsType(source, R.id.rvw_group_member_billing_operations, "field 'rvwGroupMemberBillingOperations'", RecyclerViewEmpty.class);
    target.srlGroupMemberBillingOperations = Utils.findRequiredViewAsType(source, R.id.srl_group_member_billing_operations, "field 'srlGroupMemberBillingOperations'", CustomSwipeToRefreshLayout.class);
    target.tvGroupMemberBillingOperationsNickname = Utils.findRequiredViewAsType(source, R.id.tv_group_member_billing_operations_nickname, "field 'tvGroupMemberBillingOperationsNickname'", TextView.class);
    target.tvGroupMemberBillingOperationsName = Utils.findRequiredViewAsType(source, R.id.tv_group_member_billing_operations_name, "field 'tvGroupMemberBillingOperationsName'", TextView.class);
    target.tvGroupMemberBillingOperationsGroup = Utils.findRequiredViewAsType(source, R.id.tv_group_member_billing_operations_group, "field 'tvGroupMemberBillingOperationsGroup'", TextView.class);
    // The view is looked up once and then cast, because the same instance is both stored in the
    // fragment and given the click listener.
    View view = Utils.findRequiredView(source, R.id.pwi_group_member_billing_operations, "field 'pwiGroupMemberBillingOperations' and method 'onGroupMemberBillingOperationsClick'");
    target.pwiGroupMemberBillingOperations = Utils.castView(view, R.id.pwi_group_member_billing_operations, "field 'pwiGroupMemberBillingOperations'", PhotoWithIcon.class);
    pwiView = view;
    // DebouncingOnClickListener calls doClick only for the first of several quick taps, so rapid
    // repeated taps reach the fragment's handler just once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGroupMemberBillingOperationsClick(v);
      }
    });
    target.vwGroupMemberBillingOperationsEmpty = Utils.findRequiredViewAsType(source, R.id.vw_group_member_billing_operations_empty, "field 'vwGroupMemberBillingOperationsEmpty'", ViewContentInfo.class);
  }

  @Override
  public void unbind() {
    GroupMemberBillingOperationsFragment target = this.target;
    // unbind() may run only once per binder; a second call fails here instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvwGroupMemberBillingOperations = null;
    target.srlGroupMemberBillingOperations = null;
    target.tvGroupMemberBillingOperationsNickname = null;
    target.tvGroupMemberBillingOperationsName = null;
    target.tvGroupMemberBillingOperationsGroup = null;
    target.pwiGroupMemberBillingOperations = null;
    target.vwGroupMemberBillingOperationsEmpty = null;

    // Removing the listener drops the anonymous class's reference to the fragment, so a view that
    // outlives the binding no longer holds on to it.
    pwiView.setOnClickListener(null);
    pwiView = null;

    // Base bindings are cleared last, the reverse of the constructor, where super(target, source)
    // ran first.
    super.unbind();
  }
}
