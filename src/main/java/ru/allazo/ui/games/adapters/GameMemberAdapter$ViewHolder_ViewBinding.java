/*
 * Connects a GameMemberAdapter.ViewHolder to the views of one inflated member row using
 * ButterKnife. The constructor finds each required view by id inside the source view, casts it to
 * the field's type and stores it on the holder. It also gives the avatar view a debounced click
 * listener that calls the holder's onGameMemberClick. unbind undoes this by clearing the holder's
 * view fields and the avatar's listener, and it may run only once for each binding.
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

public class GameMemberAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields get filled; unbind sets it to null, and that null is then the sign that
   * the binding was already cleared.
   */
  private GameMemberAdapter.ViewHolder holder;

  /**
   * Avatar view kept in its own field so unbind can still detach the listener after the holder's
   * field has been cleared.
   */
  private View pwiGameMemberView;

  @UiThread
  public GameMemberAdapter$ViewHolder_ViewBinding(final GameMemberAdapter.ViewHolder holder, View source) {
    this.holder = holder;

    View view;
    // findRequiredView throws with this description if the layout has no view with this id, so a
    // renamed or removed view fails at bind time rather than as a later null dereference.
    view = Utils.findRequiredView(source, R.id.pwi_game_member, "field 'pwiGameMember' and method 'onGameMemberClick'");
    holder.pwiGameMember = Utils.castView(view, R.id.pwi_game_member, "field 'pwiGameMember'", PhotoWithIcon.class);
    pwiGameMemberView = view;
    // The debouncing listener lets one tap through and ignores a quick burst of repeated taps on
    // the avatar.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        holder.onGameMemberClick(clickedView);
      }
    });
    holder.tvGameMemberNickname = Utils.findRequiredViewAsType(source, R.id.tv_game_member_nickname, "field 'tvGameMemberNickname'", TextView.class);
    holder.tvGameMemberInfo = Utils.findRequiredViewAsType(source, R.id.tv_game_member_info, "field 'tvGameMemberInfo'", TextView.class);
    holder.tvGameMemberName = Utils.findRequiredViewAsType(source, R.id.tv_game_member_name, "field 'tvGameMemberName'", TextView.class);
    holder.chbGameMember = Utils.findRequiredViewAsType(source, R.id.chb_game_member, "field 'chbGameMember'", AppCompatCheckBox.class);
    holder.llGameMemberRoot = Utils.findRequiredViewAsType(source, R.id.ll_game_member_root, "field 'llGameMemberRoot'", LinearLayout.class);
    holder.flGameMemberOnline = Utils.findRequiredViewAsType(source, R.id.fl_game_member_online, "field 'flGameMemberOnline'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GameMemberAdapter.ViewHolder holder = this.holder;
    if (holder == null) {
      // A second unbind fails here instead of clearing fields on a holder that is no longer
      // tracked.
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    holder.pwiGameMember = null;
    holder.tvGameMemberNickname = null;
    holder.tvGameMemberInfo = null;
    holder.tvGameMemberName = null;
    holder.chbGameMember = null;
    holder.llGameMemberRoot = null;
    holder.flGameMemberOnline = null;

    // Detaching the listener drops the avatar's reference to the holder, which the anonymous
    // listener captured.
    pwiGameMemberView.setOnClickListener(null);
    pwiGameMemberView = null;
  }
}
