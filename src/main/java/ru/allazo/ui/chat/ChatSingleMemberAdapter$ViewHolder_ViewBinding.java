/*
 * Connects a ChatSingleMemberAdapter.ViewHolder to its item layout. The constructor looks up each
 * required view by id, casts it and stores it in the holder's fields, and sends clicks on the
 * member photo to onMemberImageClick through a debouncing listener. unbind undoes this by clearing
 * every field and the click listener, and it may run only once per binding.
 */
package ru.allazo.ui.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.allazo.R;
import ru.allazo.uikit.photo_with_icon.PhotoWithIcon;

public class ChatSingleMemberAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ChatSingleMemberAdapter.ViewHolder target;

  /**
   * Kept apart from the holder's field so unbind can still remove the click listener after the
   * holder's references have been set to null.
   */
  private View viewPwiChatSingleMember;

  @UiThread
  public ChatSingleMemberAdapter$ViewHolder_ViewBinding(final ChatSingleMemberAdapter.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks this id, and the description string names the
    // field and the method that needed it in that error.
    view = Utils.findRequiredView(source, R.id.pwi_chat_single_member, "field 'pwiChatSingleMember' and method 'onMemberImageClick'");
    target.pwiChatSingleMember = Utils.castView(view, R.id.pwi_chat_single_member, "field 'pwiChatSingleMember'", PhotoWithIcon.class);
    viewPwiChatSingleMember = view;
    // DebouncingOnClickListener ignores further clicks until the first one has been handled, so a
    // quick double tap on the photo runs the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMemberImageClick(v);
      }
    });
    target.tvChatSingleMemberNickname = Utils.findRequiredViewAsType(source, R.id.tv_chat_single_member_nickname, "field 'tvChatSingleMemberNickname'", TextView.class);
    target.tvChatSingleMemberName = Utils.findRequiredViewAsType(source, R.id.tv_chat_single_member_name, "field 'tvChatSingleMemberName'", TextView.class);
    target.llChatSingleMemberRoot = Utils.findRequiredViewAsType(source, R.id.ll_chat_single_member_root, "field 'llChatSingleMemberRoot'", LinearLayout.class);
    target.flChatSingleMemberOnline = Utils.findRequiredViewAsType(source, R.id.fl_chat_single_member_online, "field 'flChatSingleMemberOnline'", FrameLayout.class);
    target.tvChatSingleMemberRoles = Utils.findRequiredViewAsType(source, R.id.tv_chat_single_member_roles, "field 'tvChatSingleMemberRoles'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is cleared before anything else, so a second unbind fails with IllegalStateException
    // instead of reaching released views.
    ChatSingleMemberAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pwiChatSingleMember = null;
    target.tvChatSingleMemberNickname = null;
    target.tvChatSingleMemberName = null;
    target.llChatSingleMemberRoot = null;
    target.flChatSingleMemberOnline = null;
    target.tvChatSingleMemberRoles = null;

    viewPwiChatSingleMember.setOnClickListener(null);
    viewPwiChatSingleMember = null;
  }
}
