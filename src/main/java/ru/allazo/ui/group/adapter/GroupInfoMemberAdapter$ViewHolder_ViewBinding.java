/*
 * Binds a GroupInfoMemberAdapter.ViewHolder to the views of one inflated member row. The
 * constructor looks up each required view by id in the row's root and stores it in the holder's
 * fields. It also attaches debounced click listeners to the photo, action, reject and accept
 * views, each forwarding to the matching holder handler. Those four clickable views are also kept
 * in this object, so unbind can detach their listeners later. unbind clears the holder's view
 * fields and the listeners and may run only once; a second call throws.
 */
package ru.allazo.ui.group.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.joanzapata.iconify.widget.IconTextView;

import ru.allazo.R;
import ru.allazo.uikit.photo_with_icon.PhotoWithIcon;

public class GroupInfoMemberAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled; set to null by unbind, and that null is how a repeated unbind is
   * detected.
   */
  private GroupInfoMemberAdapter.ViewHolder target;

  /**
   * Kept only so unbind can remove this view's click listener.
   */
  private View photoView;

  private View actionView;

  /**
   * The reject and accept views have no field on the holder, so these references are the only
   * handles to them.
   */
  private View rejectView;

  private View acceptView;

  /**
   * source is the root view of the inflated row, and every id below must exist inside it. A
   * missing id makes the lookup throw, and the quoted string names the field or method in that
   * error.
   */
  @UiThread
  public GroupInfoMemberAdapter$ViewHolder_ViewBinding(final GroupInfoMemberAdapter.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.vwGroupInfoBaseMemberDisable = Utils.findRequiredView(source, R.id.vw_group_info_base_member_disable, "field 'vwGroupInfoBaseMemberDisable'");
    view = Utils.findRequiredView(source, R.id.pwi_group_info_base_member, "field 'pwiGroupInfoBaseMember' and method 'onGroupInfoMember'");
    // castView additionally checks the found view is a PhotoWithIcon and throws, citing the field,
    // if it is another type.
    target.pwiGroupInfoBaseMember = Utils.castView(view, R.id.pwi_group_info_base_member, "field 'pwiGroupInfoBaseMember'", PhotoWithIcon.class);
    photoView = view;
    // The debouncing listener lets a burst of rapid taps reach onGroupInfoMember once. The
    // holder's handler then reports the position stored at its last bind.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onGroupInfoMember(clickedView);
      }
    });
    target.tvGroupInfoBaseMemberNickname = Utils.findRequiredViewAsType(source, R.id.tv_group_info_base_member_nickname, "field 'tvGroupInfoBaseMemberNickname'", TextView.class);
    target.tvGroupInfoBaseMemberRole = Utils.findRequiredViewAsType(source, R.id.tv_group_info_base_member_role, "field 'tvGroupInfoBaseMemberRole'", TextView.class);
    target.tvGroupInfoBaseMemberName = Utils.findRequiredViewAsType(source, R.id.tv_group_info_base_member_name, "field 'tvGroupInfoBaseMemberName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.itv_group_base_info_member_action, "field 'itvGroupBaseInfoMemberAction' and method 'onActionClick'");
    target.itvGroupBaseInfoMemberAction = Utils.castView(view, R.id.itv_group_base_info_member_action, "field 'itvGroupBaseInfoMemberAction'", IconTextView.class);
    actionView = view;
    // Same forwarding for the action icon; the holder turns it into onMemberAction with the stored
    // position.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onActionClick(clickedView);
      }
    });
    target.itvGroupInfoBaseMemberAuthor = Utils.findRequiredViewAsType(source, R.id.itv_group_info_base_member_author, "field 'itvGroupInfoBaseMemberAuthor'", IconTextView.class);
    target.llGroupInfoBaseMemberBalance = Utils.findRequiredViewAsType(source, R.id.ll_group_info_base_member_balance, "field 'llGroupInfoBaseMemberBalance'", LinearLayout.class);
    target.tvGroupInfoBaseMemberBalance = Utils.findRequiredViewAsType(source, R.id.tv_group_info_base_member_balance, "field 'tvGroupInfoBaseMemberBalance'", TextView.class);
    target.flGroupInfoBaseMemberOnline = Utils.findRequiredViewAsType(source, R.id.fl_group_info_base_member_online, "field 'flGroupInfoBaseMemberOnline'", FrameLayout.class);
    target.llGroupInfoBaseMemberActionRequest = Utils.findRequiredViewAsType(source, R.id.ll_group_info_base_member_action_request, "field 'llGroupInfoBaseMemberActionRequest'", LinearLayout.class);
    // This view is bound only for its click, so it is not cast or stored on the holder.
    view = Utils.findRequiredView(source, R.id.itv_group_info_base_member_reject, "method 'onRejectClick'");
    rejectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onRejectClick(clickedView);
      }
    });
    // Accept mirrors reject: a click becomes onAcceptClick on the holder, which reports
    // onMemberAccept.
    view = Utils.findRequiredView(source, R.id.itv_group_info_base_member_accept, "method 'onAcceptClick'");
    acceptView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onAcceptClick(clickedView);
      }
    });
  }

  /**
   * Must follow the constructor and run at most once; after it the holder's view fields are null
   * and must not be touched.
   */
  @Override
  @CallSuper
  public void unbind() {
    GroupInfoMemberAdapter.ViewHolder target = this.target;
    // Reading into a local before nulling the field means a second call sees null here and fails
    // instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vwGroupInfoBaseMemberDisable = null;
    target.pwiGroupInfoBaseMember = null;
    target.tvGroupInfoBaseMemberNickname = null;
    target.tvGroupInfoBaseMemberRole = null;
    target.tvGroupInfoBaseMemberName = null;
    target.itvGroupBaseInfoMemberAction = null;
    target.itvGroupInfoBaseMemberAuthor = null;
    target.llGroupInfoBaseMemberBalance = null;
    target.tvGroupInfoBaseMemberBalance = null;
    target.flGroupInfoBaseMemberOnline = null;
    target.llGroupInfoBaseMemberActionRequest = null;

    // The anonymous listeners hold the holder; removing them breaks the view-to-holder reference
    // so the holder is no longer reachable through its views.
    photoView.setOnClickListener(null);
    photoView = null;
    actionView.setOnClickListener(null);
    actionView = null;
    rejectView.setOnClickListener(null);
    rejectView = null;
    acceptView.setOnClickListener(null);
    acceptView = null;
  }
}
