/*
 * Binds a GroupMemberAdapter.ViewHolder to one inflated member row. The constructor looks up each
 * required view by id inside the row root and assigns it to the holder's fields. Only the photo
 * gets a debounced click listener, which forwards to onGroupMemberClick. unbind clears those
 * fields and that listener, and it throws if called a second time.
 */
package ru.allazo.ui.group.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.allazo.R;
import ru.allazo.uikit.photo_with_icon.PhotoWithIcon;

public class GroupMemberAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; that null marks the bindings as cleared.
   */
  private GroupMemberAdapter.ViewHolder target;

  /**
   * Kept only so unbind can detach the photo's click listener.
   */
  private View photoView;

  @UiThread
  public GroupMemberAdapter$ViewHolder_ViewBinding(final GroupMemberAdapter.ViewHolder target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.pwi_group_member, "field 'pwiGroupMember' and method 'onGroupMemberClick'");
    target.pwiGroupMember = Utils.castView(view, R.id.pwi_group_member, "field 'pwiGroupMember'", PhotoWithIcon.class);
    photoView = view;
    // Rapid repeated taps reach onGroupMemberClick once; the holder then reports its stored
    // position.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onGroupMemberClick(clickedView);
      }
    });
    target.tvGroupMemberNickname = Utils.findRequiredViewAsType(source, R.id.tv_group_member_nickname, "field 'tvGroupMemberNickname'", TextView.class);
    target.tvGroupMemberRoles = Utils.findRequiredViewAsType(source, R.id.tv_group_member_roles, "field 'tvGroupMemberRoles'", TextView.class);
    target.tvGroupMemberName = Utils.findRequiredViewAsType(source, R.id.tv_group_member_name, "field 'tvGroupMemberName'", TextView.class);
    // The type check here fails with an error if the view found is not an AppCompatCheckBox.
    target.chbGroupMember = Utils.findRequiredViewAsType(source, R.id.chb_group_member, "field 'chbGroupMember'", AppCompatCheckBox.class);
    target.llGroupMemberRoot = Utils.findRequiredViewAsType(source, R.id.ll_group_member_root, "field 'llGroupMemberRoot'", LinearLayout.class);
    target.flGroupMemberOnline = Utils.findRequiredViewAsType(source, R.id.fl_group_member_online, "field 'flGroupMemberOnline'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupMemberAdapter.ViewHolder target = this.target;
    // The field is copied to a local and nulled first, so a repeated unbind hits this throw
    // instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pwiGroupMember = null;
    target.tvGroupMemberNickname = null;
    target.tvGroupMemberRoles = null;
    target.tvGroupMemberName = null;
    target.chbGroupMember = null;
    target.llGroupMemberRoot = null;
    target.flGroupMemberOnline = null;

    // Removing the listener drops the photo view's reference to the holder.
    photoView.setOnClickListener(null);
    photoView = null;
  }
}
