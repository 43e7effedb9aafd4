/*
 * Binds a sticker item layout to StickerMemberFirstViewHolder. A tap on the photo goes to
 * onChatStickerPhotoClick and a long press on the sticker image to onChatStickerLongClick. The
 * time, nickname, swipe layout and answer icon are only assigned. The constructor runs on the UI
 * thread. unbind, allowed once, nulls those six fields and then removes both listeners.
 */
package ru.allazo.ui.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.joanzapata.iconify.widget.IconTextView;

import ru.allazo.R;
import ru.allazo.ui.widget.MySwipeLayout;
import ru.allazo.uikit.photo_with_icon.PhotoWithIcon;

public class ChatMessageAdapter$StickerMemberFirstViewHolder_ViewBinding implements Unbinder {
  private ChatMessageAdapter.StickerMemberFirstViewHolder target;

  /**
   * Views with listeners are held here, since the holder's fields are nulled before unbind reaches
   * the listeners.
   */
  private View photoView;

  private View stickerView;

  @UiThread
  public ChatMessageAdapter$StickerMemberFirstViewHolder_ViewBinding(
      final ChatMessageAdapter.StickerMemberFirstViewHolder target, View source) {
    this.target = target;

    View view;
    target.tvChatStickerMemberFirstTime = Utils.findRequiredViewAsType(source, R.id.tvChatStickerMemberFirstTime, "field 'tvChatStickerMemberFirstTime'", TextView.class);
    // The description names both the field and the method, so the exception for a missing view
    // points to both uses.
    view = Utils.findRequiredView(source, R.id.pwiChatStickerMemberFirst, "field 'pwiChatStickerMemberFirst' and method 'onChatStickerPhotoClick'");
    // castView checks that the found view is a PhotoWithIcon and throws IllegalStateException
    // otherwise.
    target.pwiChatStickerMemberFirst = Utils.castView(view, R.id.pwiChatStickerMemberFirst, "field 'pwiChatStickerMemberFirst'", PhotoWithIcon.class);
    photoView = view;
    // Debounced, so one quick double tap on the photo calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChatStickerPhotoClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivChatStickerMemberFirst, "field 'ivChatStickerMemberFirst' and method 'onChatStickerLongClick'");
    target.ivChatStickerMemberFirst = Utils.castView(view, R.id.ivChatStickerMemberFirst, "field 'ivChatStickerMemberFirst'", SimpleDraweeView.class);
    stickerView = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        // The handler's result decides whether Android treats the long press as consumed.
        return target.onChatStickerLongClick(v);
      }
    });
    target.tvChatStickerMemberFirstNickname = Utils.findRequiredViewAsType(source, R.id.tvChatStickerMemberFirstNickname, "field 'tvChatStickerMemberFirstNickname'", TextView.class);
    target.slChatStickerMemberFirst = Utils.findRequiredViewAsType(source, R.id.slChatStickerMemberFirst, "field 'slChatStickerMemberFirst'", MySwipeLayout.class);
    target.itvChatStickerMemberFirstAnswer = Utils.findRequiredViewAsType(source, R.id.itvChatStickerMemberFirstAnswer, "field 'itvChatStickerMemberFirstAnswer'", IconTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatMessageAdapter.StickerMemberFirstViewHolder target = this.target;
    // Calling unbind a second time throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvChatStickerMemberFirstTime = null;
    target.pwiChatStickerMemberFirst = null;
    target.ivChatStickerMemberFirst = null;
    target.tvChatStickerMemberFirstNickname = null;
    target.slChatStickerMemberFirst = null;
    target.itvChatStickerMemberFirstAnswer = null;

    // Detaching the listeners drops their captured reference to target.
    photoView.setOnClickListener(null);
    photoView = null;
    stickerView.setOnLongClickListener(null);
    stickerView = null;
  }
}
