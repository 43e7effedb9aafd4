/*
 * Binds the views of a sticker item to StickerCurrentViewHolder and wires two of them. A tap on
 * the error icon calls onActionClick, and a long press on the sticker image calls
 * onChatStickerLongClick. Views without handlers are only assigned. The two with handlers are also
 * kept here so unbind can remove their listeners after clearing the holder's fields.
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

public class ChatMessageAdapter$StickerCurrentViewHolder_ViewBinding implements Unbinder {
  private ChatMessageAdapter.StickerCurrentViewHolder target;

  private View errorView;

  private View stickerView;

  @UiThread
  public ChatMessageAdapter$StickerCurrentViewHolder_ViewBinding(
      final ChatMessageAdapter.StickerCurrentViewHolder target, View source) {
    this.target = target;

    View view;
    // Every lookup is required. A missing id, or a view that is not the expected class, throws
    // IllegalStateException naming the field.
    target.tvChatStickerCurrentTime = Utils.findRequiredViewAsType(source, R.id.tvChatStickerCurrentTime, "field 'tvChatStickerCurrentTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.itvChatStickerCurrentError, "field 'itvChatStickerCurrentError' and method 'onActionClick'");
    target.itvChatStickerCurrentError = Utils.castView(view, R.id.itvChatStickerCurrentError, "field 'itvChatStickerCurrentError'", IconTextView.class);
    errorView = view;
    // Debouncing keeps a rapid double tap on the error icon from starting the action twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onActionClick(v);
      }
    });
    target.itvChatStickerCurrentStatus = Utils.findRequiredViewAsType(source, R.id.itvChatStickerCurrentStatus, "field 'itvChatStickerCurrentStatus'", IconTextView.class);
    view = Utils.findRequiredView(source, R.id.ivChatStickerCurrent, "field 'ivChatStickerCurrent' and method 'onChatStickerLongClick'");
    target.ivChatStickerCurrent = Utils.castView(view, R.id.ivChatStickerCurrent, "field 'ivChatStickerCurrent'", SimpleDraweeView.class);
    stickerView = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        // True from the holder consumes the long press; false lets it fall through to normal click
        // handling.
        return target.onChatStickerLongClick(v);
      }
    });
    target.slChatStickerCurrent = Utils.findRequiredViewAsType(source, R.id.slChatStickerCurrent, "field 'slChatStickerCurrent'", MySwipeLayout.class);
    target.itvChatStickerCurrentAnswer = Utils.findRequiredViewAsType(source, R.id.itvChatStickerCurrentAnswer, "field 'itvChatStickerCurrentAnswer'", IconTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatMessageAdapter.StickerCurrentViewHolder target = this.target;
    // Unbinding twice throws here instead of clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvChatStickerCurrentTime = null;
    target.itvChatStickerCurrentError = null;
    target.itvChatStickerCurrentStatus = null;
    target.ivChatStickerCurrent = null;
    target.slChatStickerCurrent = null;
    target.itvChatStickerCurrentAnswer = null;

    // Listeners are removed last, after the holder fields. This needs the saved references,
    // because the holder's own fields are already null by now.
    errorView.setOnClickListener(null);
    errorView = null;
    stickerView.setOnLongClickListener(null);
    stickerView = null;
  }
}
