/*
 * Wires the current user's text-message row into its holder. Child views are found by id and
 * assigned to holder fields. The error icon forwards debounced taps to onActionClick, the message
 * container forwards only long presses, and the answer view forwards debounced taps. Those three
 * views are also kept in this binder so unbind() can detach their listeners after the holder's
 * fields are nulled. Construction throws if any required id is absent or has the wrong type, and
 * unbind() throws if it is called twice.
 */
package ru.allazo.ui.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.joanzapata.iconify.widget.IconTextView;

import ru.allazo.R;
import ru.allazo.ui.widget.MySwipeLayout;

public class ChatMessageAdapter$MessageCurrentViewHolder_ViewBinding implements Unbinder {
  private ChatMessageAdapter.MessageCurrentViewHolder holder;

  /**
   * Error icon reference, kept so that unbind() can remove its click listener.
   */
  private View errorView;

  /**
   * Message container reference. It carries only a long-click listener, so unbind() clears only
   * that one.
   */
  private View chatMessageView;

  private View answerView;

  @UiThread
  public ChatMessageAdapter$MessageCurrentViewHolder_ViewBinding(
      final ChatMessageAdapter.MessageCurrentViewHolder holder, View source) {
    this.holder = holder;

    View view;
    holder.tvChatMessageCurrentText = Utils.findRequiredViewAsType(source, R.id.tvChatMessageCurrentText, "field 'tvChatMessageCurrentText'", TextView.class);
    holder.tvChatMessageCurrentTime = Utils.findRequiredViewAsType(source, R.id.tvChatMessageCurrentTime, "field 'tvChatMessageCurrentTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.itvChatMessageCurrentError, "field 'itvChatMessageCurrentError' and method 'onActionClick'");
    holder.itvChatMessageCurrentError = Utils.castView(view, R.id.itvChatMessageCurrentError, "field 'itvChatMessageCurrentError'", IconTextView.class);
    errorView = view;
    // Repeated quick taps on the error icon are filtered before onActionClick runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        holder.onActionClick(v);
      }
    });
    holder.itvChatMessageCurrentStatus = Utils.findRequiredViewAsType(source, R.id.itvChatMessageCurrentStatus, "field 'itvChatMessageCurrentStatus'", IconTextView.class);
    holder.itvChatMessageCurrentEdit = Utils.findRequiredViewAsType(source, R.id.itvChatMessageCurrentEdit, "field 'itvChatMessageCurrentEdit'", IconTextView.class);
    // Unlike the image rows, the container gets no click handler, only onChatMessageLongClick.
    view = Utils.findRequiredView(source, R.id.llChatMessageCurrent, "field 'llChatMessageCurrent' and method 'onChatMessageLongClick'");
    holder.llChatMessageCurrent = Utils.castView(view, R.id.llChatMessageCurrent, "field 'llChatMessageCurrent'", LinearLayout.class);
    chatMessageView = view;
    // Returning the holder's boolean tells the framework whether the long press was consumed.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return holder.onChatMessageLongClick(v);
      }
    });
    // A ChatMessageAnswerEditView is expected here. Any other class makes the cast throw during
    // construction.
    view = Utils.findRequiredView(source, R.id.cmavChatMessageCurrentAnswer, "field 'cmavChatMessageCurrentAnswer' and method 'onChatMessageCurrentAnswerClick'");
    holder.cmavChatMessageCurrentAnswer = Utils.castView(view, R.id.cmavChatMessageCurrentAnswer, "field 'cmavChatMessageCurrentAnswer'", ChatMessageAnswerEditView.class);
    answerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        holder.onChatMessageCurrentAnswerClick(v);
      }
    });
    holder.slChatMessageCurrent = Utils.findRequiredViewAsType(source, R.id.slChatMessageCurrent, "field 'slChatMessageCurrent'", MySwipeLayout.class);
    holder.itvChatMessageCurrentAnswer = Utils.findRequiredViewAsType(source, R.id.itvChatMessageCurrentAnswer, "field 'itvChatMessageCurrentAnswer'", IconTextView.class);
  }

  @Override
  @CallSuper public void unbind() {
    // The binder's reference is nulled before the fields are cleared, so a repeat call is rejected
    // at the null check.
    ChatMessageAdapter.MessageCurrentViewHolder holder = this.holder;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    holder.tvChatMessageCurrentText = null;
    holder.tvChatMessageCurrentTime = null;
    holder.itvChatMessageCurrentError = null;
    holder.itvChatMessageCurrentStatus = null;
    holder.itvChatMessageCurrentEdit = null;
    holder.llChatMessageCurrent = null;
    holder.cmavChatMessageCurrentAnswer = null;
    holder.slChatMessageCurrent = null;
    holder.itvChatMessageCurrentAnswer = null;

    // Each detached listener matches one set in the constructor: a click on the error icon, a long
    // click on the container and a click on the answer view.
    errorView.setOnClickListener(null);
    errorView = null;
    chatMessageView.setOnLongClickListener(null);
    chatMessageView = null;
    answerView.setOnClickListener(null);
    answerView = null;
  }
}
