/*
 * Connects a GameMemberGroupMemberAdapter.ViewHolder to the views of one inflated group-member row
 * using ButterKnife. The constructor looks up each required view by id in the source view, checks
 * its type and stores it on the holder. The avatar gets a debounced click listener that calls
 * onGameMemberGroupMemberClick on the holder. unbind clears all of these fields and the avatar's
 * listener, and a second call throws.
 */
package ru.allazo.ui.games.adapters;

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

public class GameMemberGroupMemberAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled; unbind nulls it, and that null is the sign that the bindings are already
   * gone.
   */
  private GameMemberGroupMemberAdapter.ViewHolder holder;

  /**
   * Avatar view held apart from the holder so its listener can be removed after the holder's field
   * is nulled.
   */
  private View pwiGameMemberGroupMemberView;

  @UiThread
  public GameMemberGroupMemberAdapter$ViewHolder_ViewBinding(final GameMemberGroupMemberAdapter.ViewHolder holder, View source) {
    this.holder = holder;

    View view;
    // This lookup throws with the given description if the row layout has no such id, so a layout
    // mismatch shows up at bind time and not as a later null pointer.
    view = Utils.findRequiredView(source, R.id.pwi_game_member_group_member, "field 'pwiGameMemberGroupMember' and method 'onGameMemberGroupMemberClick'");
    holder.pwiGameMemberGroupMember = Utils.castView(view, R.id.pwi_game_member_group_member, "field 'pwiGameMemberGroupMember'", PhotoWithIcon.class);
    pwiGameMemberGroupMemberView = view;
    // The debounced listener lets the first tap through and drops a quick burst of repeats, so one
    // burst of taps reaches the holder once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        holder.onGameMemberGroupMemberClick(clickedView);
      }
    });
    // The remaining views are found and type-checked in one call each; a missing id or a wrong
    // view class throws here.
    holder.tvGameMemberGroupMemberNickname = Utils.findRequiredViewAsType(source, R.id.tv_game_member_group_member_nickname, "field 'tvGameMemberGroupMemberNickname'", TextView.class);
    holder.tvGameMemberGroupMemberInfo = Utils.findRequiredViewAsType(source, R.id.tv_game_member_group_member_info, "field 'tvGameMemberGroupMemberInfo'", TextView.class);
    holder.tvGameMemberGroupMemberName = Utils.findRequiredViewAsType(source, R.id.tv_game_member_group_member_name, "field 'tvGameMemberGroupMemberName'", TextView.class);
    holder.chbGameMemberGroupMember = Utils.findRequiredViewAsType(source, R.id.chb_game_member_group_member, "field 'chbGameMemberGroupMember'", AppCompatCheckBox.class);
    holder.llGameMemberGroupMemberRoot = Utils.findRequiredViewAsType(source, R.id.ll_game_member_group_member_root, "field 'llGameMemberGroupMemberRoot'", LinearLayout.class);
    holder.flGameMemberGroupMemberOnline = Utils.findRequiredViewAsType(source, R.id.fl_game_member_group_member_online, "field 'flGameMemberGroupMemberOnline'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GameMemberGroupMemberAdapter.ViewHolder holder = this.holder;
    // Calling unbind a second time fails here instead of acting on an already cleared holder.
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    holder.pwiGameMemberGroupMember = null;
    holder.tvGameMemberGroupMemberNickname = null;
    holder.tvGameMemberGroupMemberInfo = null;
    holder.tvGameMemberGroupMemberName = null;
    holder.chbGameMemberGroupMember = null;
    holder.llGameMemberGroupMemberRoot = null;
    holder.flGameMemberGroupMemberOnline = null;

    // Removing the listener frees the holder that the anonymous listener captured, so the avatar
    // no longer keeps it reachable.
    pwiGameMemberGroupMemberView.setOnClickListener(null);
    pwiGameMemberGroupMemberView = null;
  }
}
