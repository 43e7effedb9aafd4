/*
 * Binds the single text view of a system message item to SystemViewHolder and clears it in unbind.
 * No listeners are set, so no view references are kept here.
 */
package ru.allazo.ui.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.allazo.R;

public class ChatMessageAdapter$SystemViewHolder_ViewBinding implements Unbinder {
  private ChatMessageAdapter.SystemViewHolder target;

  @UiThread
  public ChatMessageAdapter$SystemViewHolder_ViewBinding(ChatMessageAdapter.SystemViewHolder target, View source) {
    this.target = target;

    // Throws IllegalStateException if source lacks this id or the view is not a TextView.
    target.tvChatMessageSystem = Utils.findRequiredViewAsType(source, R.id.tvChatMessageSystem, "field 'tvChatMessageSystem'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatMessageAdapter.SystemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvChatMessageSystem = null;
  }
}
