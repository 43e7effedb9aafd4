/*
 * Binds the child views of a message item layout to the fields of MessageMemberFirstViewHolder. It
 * wires three views to the holder's handlers: a tap on the photo, a long press on the message body
 * and a tap on the answer preview. The constructor must run on the UI thread and looks up every
 * view in source. unbind reverses the binding once: it clears the holder's fields, then detaches
 * the listeners through the three view references kept here.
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
import ru.allazo.uikit.photo_with_icon.PhotoWithIcon;

public class ChatMessageAdapter$MessageMemberFirstViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder that receives the bindings. unbind sets it to null, which is how a second unbind call
   * is detected.
   */
  private ChatMessageAdapter.MessageMemberFirstViewHolder target;

  /**
   * Views that get listeners are also kept in these fields. unbind clears the holder's own fields
   * first, so it needs these references to remove exactly the listeners it set.
   */
  private View photoView;

  private View messageView;

  private View answerView;

  @UiThread
  public ChatMessageAdapter$MessageMemberFirstViewHolder_ViewBinding(
      final ChatMessageAdapter.MessageMemberFirstViewHolder target, View source) {
    this.target = target;

    View view;
    // Each lookup is required. If the id is missing from source, an IllegalStateException names
    // the field given in the description, and a view that is not a TextView fails the cast the
    // same way.
    target.tvChatMessageMemberFirstText = Utils.findRequiredViewAsType(source, R.id.tvChatMessageMemberFirstText, "field 'tvChatMessageMemberFirstText'", TextView.class);
    target.tvChatMessageMemberFirstTime = Utils.findRequiredViewAsType(source, R.id.tvChatMessageMemberFirstTime, "field 'tvChatMessageMemberFirstTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.pwiChatMessageMemberFirst, "field 'pwiChatMessageMemberFirst' and method 'onChatMessagePhotoClick'");
    target.pwiChatMessageMemberFirst = Utils.castView(view, R.id.pwiChatMessageMemberFirst, "field 'pwiChatMessageMemberFirst'", PhotoWithIcon.class);
    photoView = view;
    // DebouncingOnClickListener ignores further taps until the main thread catches up, so a quick
    // double tap on the photo calls onChatMessagePhotoClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChatMessagePhotoClick(v);
      }
    });
    target.tvChatMessageMemberFirstNickname = Utils.findRequiredViewAsType(source, R.id.tvChatMessageMemberFirstNickname, "field 'tvChatMessageMemberFirstNickname'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llChatMessageMemberFirst, "field 'llChatMessageMemberFirst' and method 'onChatMessageLongClick'");
    target.llChatMessageMemberFirst = Utils.castView(view, R.id.llChatMessageMemberFirst, "field 'llChatMessageMemberFirst'", LinearLayout.class);
    messageView = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        // The handler's boolean goes back to Android: true consumes the long press, and false lets
        // normal click handling go on.
        return target.onChatMessageLongClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cmavChatMessageMemberFirstAnswer, "field 'cmavChatMessageMemberFirstAnswer' and method 'onChatMessageMemberFirstAnswerClick'");
    target.cmavChatMessageMemberFirstAnswer = Utils.castView(view, R.id.cmavChatMessageMemberFirstAnswer, "field 'cmavChatMessageMemberFirstAnswer'", ChatMessageAnswerEditView.class);
    answerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChatMessageMemberFirstAnswerClick(v);
      }
    });
    target.itvChatMessageMemberFirstEdit = Utils.findRequiredViewAsType(source, R.id.itvChatMessageMemberFirstEdit, "field 'itvChatMessageMemberFirstEdit'", IconTextView.class);
    target.slChatMessageMemberFirst = Utils.findRequiredViewAsType(source, R.id.slChatMessageMemberFirst, "field 'slChatMessageMemberFirst'", MySwipeLayout.class);
    target.itvChatMessageMemberFirstAnswer = Utils.findRequiredViewAsType(source, R.id.itvChatMessageMemberFirstAnswer, "field 'itvChatMessageMemberFirstAnswer'", IconTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatMessageAdapter.MessageMemberFirstViewHolder target = this.target;
    // A second unbind on the same binding fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvChatMessageMemberFirstText = null;
    target.tvChatMessageMemberFirstTime = null;
    target.pwiChatMessageMemberFirst = null;
    target.tvChatMessageMemberFirstNickname = null;
    target.llChatMessageMemberFirst = null;
    target.cmavChatMessageMemberFirstAnswer = null;
    target.itvChatMessageMemberFirstEdit = null;
    target.slChatMessageMemberFirst = null;
    target.itvChatMessageMemberFirstAnswer = null;

    // Clearing the listeners drops the anonymous classes that capture target, so the views no
    // longer keep the holder reachable.
    photoView.setOnClickListener(null);
    photoView = null;
    messageView.setOnLongClickListener(null);
    messageView = null;
    answerView.setOnClickListener(null);
    answerView = null;
  }
}
