/*
 * Wires the current user's image-message row into its holder. The constructor finds each child
 * view by id, stores it in a holder field and attaches three listeners that forward taps to holder
 * methods. The error icon, the image container and the answer view are also kept in this binder's
 * own fields, because unbind() nulls the holder's fields before it detaches those listeners. Any
 * id missing from the layout, or bound to the wrong class, makes the constructor throw with the
 * description string given for that view.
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

public class ChatMessageAdapter$ImageCurrentViewHolder_ViewBinding implements Unbinder {
  private ChatMessageAdapter.ImageCurrentViewHolder holder;

  /**
   * Same view as holder.itvChatImageCurrentError, kept here so unbind() can still reach it to
   * remove its click listener.
   */
  private View errorView;

  private View chatImageView;

  private View answerView;

  @UiThread
  public ChatMessageAdapter$ImageCurrentViewHolder_ViewBinding(
      final ChatMessageAdapter.ImageCurrentViewHolder holder, View source) {
    this.holder = holder;

    View view;
    holder.sdvChatImageCurrent = Utils.findRequiredViewAsType(source, R.id.sdvChatImageCurrent, "field 'sdvChatImageCurrent'", SimpleDraweeView.class);
    holder.tvChatImageCurrentTime = Utils.findRequiredViewAsType(source, R.id.tvChatImageCurrentTime, "field 'tvChatImageCurrentTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.itvChatImageCurrentError, "field 'itvChatImageCurrentError' and method 'onActionClick'");
    holder.itvChatImageCurrentError = Utils.castView(view, R.id.itvChatImageCurrentError, "field 'itvChatImageCurrentError'", IconTextView.class);
    errorView = view;
    // The debounced listener filters rapid repeat taps. Its anonymous class captures the final
    // holder parameter, so the view keeps the holder reachable until unbind() detaches it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        holder.onActionClick(v);
      }
    });
    holder.itvChatImageCurrentStatus = Utils.findRequiredViewAsType(source, R.id.itvChatImageCurrentStatus, "field 'itvChatImageCurrentStatus'", IconTextView.class);
    // This one view backs a field and two handlers. It is fetched untyped, cast once for the
    // field, and the untyped reference is reused for both listeners.
    view = Utils.findRequiredView(source, R.id.llChatImageCurrent, "field 'llChatImageCurrent', method 'onChatImageClick', and method 'onChatImageLongClick'");
    holder.llChatImageCurrent = Utils.castView(view, R.id.llChatImageCurrent, "field 'llChatImageCurrent'", LinearLayout.class);
    chatImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        holder.onChatImageClick(v);
      }
    });
    // This long-click listener is not debounced. Returning the holder's boolean decides whether
    // the press is consumed, and true also keeps the click listener above from firing for that
    // press.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return holder.onChatImageLongClick(v);
      }
    });
    holder.pbChatImageCurrent = Utils.findRequiredViewAsType(source, R.id.pbChatImageCurrent, "field 'pbChatImageCurrent'", AccentProgressBar.class);
    holder.vwChatImageCurrentBlackout = Utils.findRequiredView(source, R.id.vwChatImageCurrentBlackout, "field 'vwChatImageCurrentBlackout'");
    holder.vwChatImageCurrentForeground = Utils.findRequiredView(source, R.id.vwChatImageCurrentForeground, "field 'vwChatImageCurrentForeground'");
    holder.itvPhotoRepeat = Utils.findRequiredViewAsType(source, R.id.itvPhotoRepeat, "field 'itvPhotoRepeat'", IconTextView.class);
    holder.llChatImageCurrentRepeat = Utils.findRequiredViewAsType(source, R.id.llChatImageCurrentRepeat, "field 'llChatImageCurrentRepeat'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.cmavChatImageCurrentAnswer, "field 'cmavChatImageCurrentAnswer' and method 'onChatImageCurrentAnswerClick'");
    holder.cmavChatImageCurrentAnswer = Utils.castView(view, R.id.cmavChatImageCurrentAnswer, "field 'cmavChatImageCurrentAnswer'", ChatMessageAnswerEditView.class);
    answerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        holder.onChatImageCurrentAnswerClick(v);
      }
    });
    holder.slChatImageCurrent = Utils.findRequiredViewAsType(source, R.id.slChatImageCurrent, "field 'slChatImageCurrent'", MySwipeLayout.class);
    holder.itvChatImageCurrentAnswer = Utils.findRequiredViewAsType(source, R.id.itvChatImageCurrentAnswer, "field 'itvChatImageCurrentAnswer'", IconTextView.class);
  }

  @Override
  @CallSuper public void unbind() {
    // The holder is copied to a local before this.holder is nulled, so a later unbind() hits the
    // null check and throws.
    ChatMessageAdapter.ImageCurrentViewHolder holder = this.holder;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    holder.sdvChatImageCurrent = null;
    holder.tvChatImageCurrentTime = null;
    holder.itvChatImageCurrentError = null;
    holder.itvChatImageCurrentStatus = null;
    holder.llChatImageCurrent = null;
    holder.pbChatImageCurrent = null;
    holder.vwChatImageCurrentBlackout = null;
    holder.vwChatImageCurrentForeground = null;
    holder.itvPhotoRepeat = null;
    holder.llChatImageCurrentRepeat = null;
    holder.cmavChatImageCurrentAnswer = null;
    holder.slChatImageCurrent = null;
    holder.itvChatImageCurrentAnswer = null;

    // Listeners are removed through the binder's own references, because the holder's matching
    // fields were nulled above.
    errorView.setOnClickListener(null);
    errorView = null;
    chatImageView.setOnClickListener(null);
    chatImageView.setOnLongClickListener(null);
    chatImageView = null;
    answerView.setOnClickListener(null);
    answerView = null;
  }
}
