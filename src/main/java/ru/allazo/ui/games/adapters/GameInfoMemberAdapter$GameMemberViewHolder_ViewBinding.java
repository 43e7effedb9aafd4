/*
 * Connects a GameMemberViewHolder to the views inside one member row. The constructor looks up
 * each required view by id under source and stores it in the holder's fields. It also attaches
 * click listeners that forward to the holder's item, action, reject, accept and invite handlers.
 * Each view that gets a listener is kept in a private field so unbind can detach it later. unbind
 * clears the holder's fields and these listeners, and it can run only once.
 */
package ru.allazo.ui.games.adapters;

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

public class GameInfoMemberAdapter$GameMemberViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled; it is set to null by unbind, and that null is the guard against a second
   * unbind.
   */
  private GameInfoMemberAdapter.GameMemberViewHolder target;

  /**
   * This field and the four click-view fields below exist only so unbind can remove the listeners
   * they carry.
   */
  private View itemClickView;

  private View actionClickView;

  private View rejectClickView;

  private View acceptClickView;

  private View inviteClickView;

  @UiThread
  public GameInfoMemberAdapter$GameMemberViewHolder_ViewBinding(GameInfoMemberAdapter.GameMemberViewHolder target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an exception naming this description if the id is absent from
    // the row layout, so a layout change surfaces at holder creation.
    view = Utils.findRequiredView(source, R.id.item_game_info_member_pwi_game_info_member, "field 'pwiGameInfoMember' and method 'onItemClick'");
    // The same looked-up view is cast to PhotoWithIcon for the field and is also reused below as
    // the click target, so it is fetched only once.
    target.pwiGameInfoMember = Utils.castView(view, R.id.item_game_info_member_pwi_game_info_member, "field 'pwiGameInfoMember'", PhotoWithIcon.class);
    itemClickView = view;
    // DebouncingOnClickListener filters rapid repeat clicks before doClick runs, so a double tap
    // does not report the row twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onItemClick(clickedView);
      }
    });
    target.tvGameInfoMemberNickname = Utils.findRequiredViewAsType(source, R.id.item_game_info_member_tv_game_info_member_nickname, "field 'tvGameInfoMemberNickname'", TextView.class);
    target.tvGameInfoMemberStatus = Utils.findRequiredViewAsType(source, R.id.item_game_info_member_tv_game_info_member_status, "field 'tvGameInfoMemberStatus'", TextView.class);
    target.llGameInfoMemberActionRequest = Utils.findRequiredViewAsType(source, R.id.item_game_info_member_ll_game_info_member_action_request, "field 'llGameInfoMemberActionRequest'", LinearLayout.class);
    target.llGameInfoMemberActionPending = Utils.findRequiredViewAsType(source, R.id.item_game_info_member_ll_game_info_member_action_pending, "field 'llGameInfoMemberActionPending'", LinearLayout.class);
    target.tvGameInfoMemberName = Utils.findRequiredViewAsType(source, R.id.item_game_info_member_tv_game_info_member_name, "field 'tvGameInfoMemberName'", TextView.class);
    // The action icon is both a field and a click target, handled like the photo view above.
    view = Utils.findRequiredView(source, R.id.item_game_info_member_itv_game_info_member_action, "field 'itvGameInfoMemberAction' and method 'onActionClick'");
    target.itvGameInfoMemberAction = Utils.castView(view, R.id.item_game_info_member_itv_game_info_member_action, "field 'itvGameInfoMemberAction'", IconTextView.class);
    actionClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onActionClick(clickedView);
      }
    });
    target.itvGameInfoMemberRole = Utils.findRequiredViewAsType(source, R.id.item_game_info_member_itv_game_info_member_role, "field 'itvGameInfoMemberRole'", IconTextView.class);
    target.flGameInfoMemberOnline = Utils.findRequiredViewAsType(source, R.id.item_game_info_member_fl_game_info_member_online, "field 'flGameInfoMemberOnline'", FrameLayout.class);
    // Plain View field, so no cast is needed.
    target.vwGameInfoMemberDisable = Utils.findRequiredView(source, R.id.item_game_info_member_vw_game_info_member_disable, "field 'vwGameInfoMemberDisable'");
    // Reject, accept and invite controls are bound only for clicks; the holder has no fields for
    // them, so the view is kept just in these private fields.
    view = Utils.findRequiredView(source, R.id.item_game_info_member_ll_game_info_member_action_reject, "method 'onRejectClick'");
    rejectClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onRejectClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_game_info_member_ll_game_info_member_action_accept, "method 'onAcceptClick'");
    acceptClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onAcceptClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_game_info_member_ll_game_info_member_action_invite, "method 'onInviteClick'");
    inviteClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onInviteClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GameInfoMemberAdapter.GameMemberViewHolder target = this.target;
    // A second unbind finds target already null and throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so the guard above trips for any later call.
    this.target = null;

    target.pwiGameInfoMember = null;
    target.tvGameInfoMemberNickname = null;
    target.tvGameInfoMemberStatus = null;
    target.llGameInfoMemberActionRequest = null;
    target.llGameInfoMemberActionPending = null;
    target.tvGameInfoMemberName = null;
    target.itvGameInfoMemberAction = null;
    target.itvGameInfoMemberRole = null;
    target.flGameInfoMemberOnline = null;
    target.vwGameInfoMemberDisable = null;

    // Detaching each listener stops the row views from keeping the holder reachable through the
    // anonymous listeners after unbind.
    itemClickView.setOnClickListener(null);
    itemClickView = null;
    actionClickView.setOnClickListener(null);
    actionClickView = null;
    rejectClickView.setOnClickListener(null);
    rejectClickView = null;
    acceptClickView.setOnClickListener(null);
    acceptClickView = null;
    inviteClickView.setOnClickListener(null);
    inviteClickView = null;
  }
}
