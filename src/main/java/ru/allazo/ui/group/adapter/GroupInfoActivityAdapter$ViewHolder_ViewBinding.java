/*
 * Fills the activity row holder's logo and name fields from the row view, looking each one up by
 * its required id. There are no click bindings, so unbind only nulls the two fields. Because
 * unbind clears target, a second call throws instead of running twice.
 */
package ru.allazo.ui.group.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import ru.allazo.R;

public class GroupInfoActivityAdapter$ViewHolder_ViewBinding implements Unbinder {
  private GroupInfoActivityAdapter.ViewHolder target;

  @UiThread
  public GroupInfoActivityAdapter$ViewHolder_ViewBinding(GroupInfoActivityAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // The lookup fails if the id is missing or the view is not a SimpleDraweeView.
    target.sdvGroupInfoActivityLogo = Utils.findRequiredViewAsType(source, R.id.sdv_group_info_activity_logo, "field 'sdvGroupInfoActivityLogo'", SimpleDraweeView.class);
    target.tvGroupInfoActivityName = Utils.findRequiredViewAsType(source, R.id.tv_group_info_activity_name, "field 'tvGroupInfoActivityName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupInfoActivityAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sdvGroupInfoActivityLogo = null;
    target.tvGroupInfoActivityName = null;
  }
}
