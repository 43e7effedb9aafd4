/*
 * Looks up the fragment's four views in the inflated layout and assigns them to its fields, then
 * clears those fields again on unbind.
 */
package ru.allazo.ui.group.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.allazo.R;
import ru.allazo.uikit.action_stripe_view.ActionStripeView;
import ru.allazo.uikit.read_more_text.ReadMoreTextView;

public class GroupInfoBaseFragment_ViewBinding implements Unbinder {
  private GroupInfoBaseFragment target;

  @UiThread
  public GroupInfoBaseFragment_ViewBinding(GroupInfoBaseFragment target, View source) {
    this.target = target;

    target.tvGroupInfoBaseName = Utils.findRequiredViewAsType(source, R.id.tv_group_info_base_name, "field 'tvGroupInfoBaseName'", TextView.class);
    target.rmtvGroupInfoBaseInfo = Utils.findRequiredViewAsType(source, R.id.rmtv_group_info_base_info, "field 'rmtvGroupInfoBaseInfo'", ReadMoreTextView.class);
    target.rvwGroupInfoBaseMembers = Utils.findRequiredViewAsType(source, R.id.rvw_group_info_base_members, "field 'rvwGroupInfoBaseMembers'", RecyclerView.class);
    target.asvGroupInfoBaseMembers = Utils.findRequiredViewAsType(source, R.id.asv_group_info_base_members, "field 'asvGroupInfoBaseMembers'", ActionStripeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupInfoBaseFragment target = this.target;
    // target is nulled on the first unbind, so a second call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the fragment's references to its views once they are unbound.
    target.tvGroupInfoBaseName = null;
    target.rmtvGroupInfoBaseInfo = null;
    target.rvwGroupInfoBaseMembers = null;
    target.asvGroupInfoBaseMembers = null;
  }
}
