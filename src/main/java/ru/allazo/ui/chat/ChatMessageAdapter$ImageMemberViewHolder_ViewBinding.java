/*
 * Binds an image-message row from another member, the variant without photo or nickname, into its
 * holder. The constructor resolves each child id into a typed holder field and registers click,
 * long-click and answer-click callbacks on the holder. The container and the answer view are
 * remembered here, because unbind() nulls the holder fields before it removes those listeners.
 * unbind() works only once: it clears this binder's holder reference first and throws on any later
 * call.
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

import com.facebook.drawee.view.SimpleDraweeView;
import com.joanzapata.iconify.widget.IconTextView;

import ru.allazo.R;
import ru.allazo.ui.widget.AccentProgressBar;
import ru.allazo.ui.widget.MySwipeLayout;

public class ChatMessageAdapter$ImageMemberViewHolder_ViewBinding implements Unbinder {
  private ChatMessageAdapter.ImageMemberViewHolder holder;

  /**
   * The image container, kept so that unbind() can remove both its click and long-click listeners.
   */
  private View chatImageView;

  private View answerView;

  @UiThread
  public ChatMessageAdapter$ImageMemberViewHolder_ViewBinding(
      final ChatMessageAdapter.ImageMemberViewHolder holder, View source) {
    this.holder = holder;

    View view;
    holder.sdvChatImageMember = Utils.findRequiredViewAsType(source, R.id.sdvChatImageMember, "field 'sdvChatImageMember'", SimpleDraweeView.class);
    holder.tvChatImageMemberTime = Utils.findRequiredViewAsType(source, R.id.tvChatImageMemberTime, "field 'tvChatImageMemberTime'", TextView.class);
    // The view is looked up untyped and then cast for the field, and that same reference carries
    // both listeners registered below.
    view = Utils.findRequiredView(source, R.id.llChatImageMember, "field 'llChatImageMember', method 'onChatImageClick', and method 'onChatImageLongClick'");
    holder.llChatImageMember = Utils.castView(view, R.id.llChatImageMember, "field 'llChatImageMember'", LinearLayout.class);
    chatImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        holder.onChatImageClick(v);
      }
    });
    // Not debounced, unlike the click listener. The holder's boolean is returned as is, and true
    // marks the long press handled.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return holder.onChatImageLongClick(v);
      }
    });
    holder.pbChatImageMember = Utils.findRequiredViewAsType(source, R.id.pbChatImageMember, "field 'pbChatImageMember'", AccentProgressBar.class);
    holder.vwChatImageMemberForeground = Utils.findRequiredView(source, R.id.vwChatImageMemberForeground, "field 'vwChatImageMemberForeground'");
    holder.itvPhotoRepeat = Utils.findRequiredViewAsType(source, R.id.itvPhotoRepeat, "field 'itvPhotoRepeat'", IconTextView.class);
    holder.llChatImageMemberRepeat = Utils.findRequiredViewAsType(source, R.id.llChatImageMemberRepeat, "field 'llChatImageMemberRepeat'", LinearLayout.class);
    // A wrong class for this id makes castView throw, and the message names both the field and
    // onChatImageMemberAnswerClick.
    view = Utils.findRequiredView(source, R.id.cmavChatImageMemberAnswer, "field 'cmavChatImageMemberAnswer' and method 'onChatImageMemberAnswerClick'");
    holder.cmavChatImageMemberAnswer = Utils.castView(view, R.id.cmavChatImageMemberAnswer, "field 'cmavChatImageMemberAnswer'", ChatMessageAnswerEditView.class);
    answerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        holder.onChatImageMemberAnswerClick(v);
      }
    });
    holder.slChatImageMember = Utils.findRequiredViewAsType(source, R.id.slChatImageMember, "field 'slChatImageMember'", MySwipeLayout.class);
    holder.itvChatImageMemberAnswer = Utils.findRequiredViewAsType(source, R.id.itvChatImageMemberAnswer, "field 'itvChatImageMemberAnswer'", IconTextView.class);
  }

  @Override
  @CallSuper public void unbind() {
    // Nulling this.holder before the fields makes a second unbind() fail at the check above.
    ChatMessageAdapter.ImageMemberViewHolder holder = this.holder;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    holder.sdvChatImageMember = null;
    holder.tvChatImageMemberTime = null;
    holder.llChatImageMember = null;
    holder.pbChatImageMember = null;
    holder.vwChatImageMemberForeground = null;
    holder.itvPhotoRepeat = null;
    holder.llChatImageMemberRepeat = null;
    holder.cmavChatImageMemberAnswer = null;
    holder.slChatImageMember = null;
    holder.itvChatImageMemberAnswer = null;

    // Only these two views had listeners, so they are the only ones detached.
    chatImageView.setOnClickListener(null);
    chatImageView.setOnLongClickListener(null);
    chatImageView = null;
    answerView.setOnClickListener(null);
    answerView = null;
  }
}
