/*
 * Puts the date row's single TextView into the holder, and unbind() later clears it again.
 * Construction must come first, and unbind() may run only once per binder.
 */
package ru.allazo.ui.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.allazo.R;

public class ChatMessageAdapter$DateViewHolder_ViewBinding implements Unbinder {
  private ChatMessageAdapter.DateViewHolder holder;

  @UiThread
  public ChatMessageAdapter$DateViewHolder_ViewBinding(ChatMessageAdapter.DateViewHolder holder,
      View source) {
    this.holder = holder;

    holder.tvChatDate = Utils.findRequiredViewAsType(source, R.id.tvChatDate, "field 'tvChatDate'", TextView.class);
  }

  @Override
  @CallSuper public void unbind() {
    ChatMessageAdapter.DateViewHolder holder = this.holder;
    // A null holder means unbind() has already run, so a second call throws instead of silently
    // doing nothing.
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    holder.tvChatDate = null;
  }
}
