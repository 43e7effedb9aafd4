/*
 * Binds the child views of a message item to MessageMemberViewHolder's fields. A long press on the
 * message body and a tap on the answer preview go to the holder's handlers. The constructor does
 * all lookups at once and fails on the first missing or wrongly typed view. unbind clears the
 * holder's fields, then detaches both listeners, and may run only once per binding.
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

public class ChatMessageAdapter$MessageMemberViewHolder_ViewBinding implements Unbinder {
  private ChatMessageAdapter.MessageMemberViewHolder target;

  /**
   * Kept only so unbind can detach the listeners set on these two views.
   */
  private View messageView;

  private View answerView;

  @UiThread
  public ChatMessageAdapter$MessageMemberViewHolder_ViewBinding(
      final ChatMessageAdapter.MessageMemberViewHolder target, View source) {
    this.target = target;

    View view;
    // If a required id is absent from source, construction stops with an IllegalStateException
    // whose message carries the field description. Fields assigned before that point stay
    // assigned.
    target.tvChatMessageMemberText = Utils.findRequiredViewAsType(source, R.id.tvChatMessageMemberText, "field 'tvChatMessageMemberText'", TextView.class);
    target.tvChatMessageMemberTime = Utils.findRequiredViewAsType(source, R.id.tvChatMessageMemberTime, "field 'tvChatMessageMemberTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llChatMessageMember, "field 'llChatMessageMember' and method 'onChatMessageLongClick'");
    target.llChatMessageMember = Utils.castView(view, R.id.llChatMessageMember, "field 'llChatMessageMember'", LinearLayout.class);
    messageView = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        // Returning the holder's result tells Android whether the long press was consumed.
        return target.onChatMessageLongClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cmavChatMessageMemberAnswer, "field 'cmavChatMessageMemberAnswer' and method 'onChatMessageMemberAnswerClick'");
    target.cmavChatMessageMemberAnswer = Utils.castView(view, R.id.cmavChatMessageMemberAnswer, "field 'cmavChatMessageMemberAnswer'", ChatMessageAnswerEditView.class);
    answerView = view;
    // Debounced, so repeated fast taps on the answer preview reach onChatMessageMemberAnswerClick
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChatMessageMemberAnswerClick(v);
      }
    });
    target.itvChatMessageMemberEdit = Utils.findRequiredViewAsType(source, R.id.itvChatMessageMemberEdit, "field 'itvChatMessageMemberEdit'", IconTextView.class);
    target.slChatMessageMember = Utils.findRequiredViewAsType(source, R.id.slChatMessageMember, "field 'slChatMessageMember'", MySwipeLayout.class);
    target.itvChatMessageMemberAnswer = Utils.findRequiredViewAsType(source, R.id.itvChatMessageMemberAnswer, "field 'itvChatMessageMemberAnswer'", IconTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatMessageAdapter.MessageMemberViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared before anything else, so a later unbind call throws at the check above.
    this.target = null;

    target.tvChatMessageMemberText = null;
    target.tvChatMessageMemberTime = null;
    target.llChatMessageMember = null;
    target.cmavChatMessageMemberAnswer = null;
    target.itvChatMessageMemberEdit = null;
    target.slChatMessageMember = null;
    target.itvChatMessageMemberAnswer = null;

    messageView.setOnLongClickListener(null);
    messageView = null;
    answerView.setOnClickListener(null);
    answerView = null;
  }
}
