/*
 * Binds the six views of a billing-operation row to the fields of
 * GroupMemberBillingOperationAdapter.ViewHolder, and clears them again. The constructor looks up
 * each view by id in the source view and stores it in the holder's matching field. unbind later
 * nulls those same fields. A binding can be cleared only once: unbind clears target first and
 * throws if it is already null.
 */
package ru.allazo.ui.group.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.joanzapata.iconify.widget.IconTextView;

import ru.allazo.R;

public class GroupMemberBillingOperationAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled. It is null after unbind, which is how a second unbind is
   * detected.
   */
  private GroupMemberBillingOperationAdapter.ViewHolder target;

  @UiThread
  public GroupMemberBillingOperationAdapter$ViewHolder_ViewBinding(
      GroupMemberBillingOperationAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing from the source view or the view is not a
    // TextView. The quoted field name is used only in that failure message.
    target.tvGroupMemberBillingOperationTitle = Utils.findRequiredViewAsType(source, R.id.tvGroupMemberBillingOperationTitle, "field 'tvGroupMemberBillingOperationTitle'", TextView.class);
    target.tvGroupMemberBillingOperationSum = Utils.findRequiredViewAsType(source, R.id.tvGroupMemberBillingOperationSum, "field 'tvGroupMemberBillingOperationSum'", TextView.class);
    target.tvGroupMemberBillingOperationExpense = Utils.findRequiredViewAsType(source, R.id.tvGroupMemberBillingOperationExpense, "field 'tvGroupMemberBillingOperationExpense'", TextView.class);
    target.tvGroupMemberBillingOperationDate = Utils.findRequiredViewAsType(source, R.id.tvGroupMemberBillingOperationDate, "field 'tvGroupMemberBillingOperationDate'", TextView.class);
    target.itvGroupMemberBillingOperationArrow = Utils.findRequiredViewAsType(source, R.id.itvGroupMemberBillingOperationArrow, "field 'itvGroupMemberBillingOperationArrow'", IconTextView.class);
    target.llGroupMemberBillingOperationRoot = Utils.findRequiredViewAsType(source, R.id.llGroupMemberBillingOperationRoot, "field 'llGroupMemberBillingOperationRoot'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies target into a local before clearing the field, so the null check and the nulling
    // below still reach the holder.
    GroupMemberBillingOperationAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the holder's references to the row's views. Any use of these fields
    // after unbind finds null.
    target.tvGroupMemberBillingOperationTitle = null;
    target.tvGroupMemberBillingOperationSum = null;
    target.tvGroupMemberBillingOperationExpense = null;
    target.tvGroupMemberBillingOperationDate = null;
    target.itvGroupMemberBillingOperationArrow = null;
    target.llGroupMemberBillingOperationRoot = null;
  }
}
