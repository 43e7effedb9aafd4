/*
 * Binds a sticker item layout to StickerMemberViewHolder, where only the sticker image has a
 * handler: its long press goes to onChatStickerLongClick. The time, swipe layout and answer icon
 * are only assigned. unbind, allowed once, nulls all four holder fields and then removes the
 * listener.
 */
package ru.allazo.ui.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.joanzapata.iconify.widget.IconTextView;

import ru.allazo.R;
import ru.allazo.ui.widget.MySwipeLayout;

public class ChatMessageAdapter$StickerMemberViewHolder_ViewBinding implements Unbinder {
  private ChatMessageAdapter.StickerMemberViewHolder target;

  /**
   * Kept so unbind can remove the long-press listener after the holder's field for the same view
   * is nulled.
   */
  private View stickerView;

  @UiThread
  public ChatMessageAdapter$StickerMemberViewHolder_ViewBinding(
      final ChatMessageAdapter.StickerMemberViewHolder target, View source) {
    this.target = target;

    View view;
    // Each lookup throws IllegalStateException if the id is absent or the view is of another
    // class.
    target.tvChatStickerMemberTime = Utils.findRequiredViewAsType(source, R.id.tvChatStickerMemberTime, "field 'tvChatStickerMemberTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ivChatStickerMember, "field 'ivChatStickerMember' and method 'onChatStickerLongClick'");
    target.ivChatStickerMember = Utils.castView(view, R.id.ivChatStickerMember, "field 'ivChatStickerMember'", SimpleDraweeView.class);
    stickerView = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        // A true result consumes the long press, so no normal click follows.
        return target.onChatStickerLongClick(v);
      }
    });
    target.slChatStickerMember = Utils.findRequiredViewAsType(source, R.id.slChatStickerMember, "field 'slChatStickerMember'", MySwipeLayout.class);
    target.itvChatStickerMemberAnswer = Utils.findRequiredViewAsType(source, R.id.itvChatStickerMemberAnswer, "field 'itvChatStickerMemberAnswer'", IconTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatMessageAdapter.StickerMemberViewHolder target = this.target;
    // A repeated unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvChatStickerMemberTime = null;
    target.ivChatStickerMember = null;
    target.slChatStickerMember = null;
    target.itvChatStickerMemberAnswer = null;

    stickerView.setOnLongClickListener(null);
    stickerView = null;
  }
}
