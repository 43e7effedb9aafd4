/*
 * Binds an image-message row from another member into its holder, for the variant that also shows
 * a PhotoWithIcon and a nickname. Each child view is looked up by id and written to a holder
 * field. Three views get listeners that call back into the holder: the photo, the image container
 * and the answer view. Those three are also stored in this binder, so unbind() can detach their
 * listeners after the holder's fields are cleared. A missing id or a wrong view class makes
 * construction fail, naming the field in the message.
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
import ru.allazo.uikit.photo_with_icon.PhotoWithIcon;

public class ChatMessageAdapter$ImageMemberFirstViewHolder_ViewBinding implements Unbinder {
  private ChatMessageAdapter.ImageMemberFirstViewHolder holder;

  /**
   * Holds the PhotoWithIcon view only so that unbind() can clear its click listener later.
   */
  private View photoView;

  private View chatImageView;

  private View answerView;

  @UiThread
  public ChatMessageAdapter$ImageMemberFirstViewHolder_ViewBinding(
      final ChatMessageAdapter.ImageMemberFirstViewHolder holder, View source) {
    this.holder = holder;

    View view;
    holder.sdvChatImageMemberFirstImage = Utils.findRequiredViewAsType(source, R.id.sdvChatImageMemberFirstImage, "field 'sdvChatImageMemberFirstImage'", SimpleDraweeView.class);
    holder.tvChatImageMemberFirstTime = Utils.findRequiredViewAsType(source, R.id.tvChatImageMemberFirstTime, "field 'tvChatImageMemberFirstTime'", TextView.class);
    // The description names both the field and onChatImagePhotoClick, so a lookup error points at
    // every binding that needs this id.
    view = Utils.findRequiredView(source, R.id.pwiChatImageMemberFirst, "field 'pwiChatImageMemberFirst' and method 'onChatImagePhotoClick'");
    holder.pwiChatImageMemberFirst = Utils.castView(view, R.id.pwiChatImageMemberFirst, "field 'pwiChatImageMemberFirst'", PhotoWithIcon.class);
    photoView = view;
    // A tap on the photo is debounced and forwarded to the holder. The listener keeps a reference
    // to the holder until unbind().
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        holder.onChatImagePhotoClick(v);
      }
    });
    holder.tvChatImageMemberFirstNickname = Utils.findRequiredViewAsType(source, R.id.tvChatImageMemberFirstNickname, "field 'tvChatImageMemberFirstNickname'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llChatImageMemberFirst, "field 'llChatImageMemberFirst', method 'onChatImageClick', and method 'onChatImageLongClick'");
    holder.llChatImageMemberFirst = Utils.castView(view, R.id.llChatImageMemberFirst, "field 'llChatImageMemberFirst'", LinearLayout.class);
    chatImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        holder.onChatImageClick(v);
      }
    });
    // The holder's return value is passed straight back. Returning true consumes the long press,
    // so no click is delivered for it.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return holder.onChatImageLongClick(v);
      }
    });
    holder.pbChatImageMemberFirst = Utils.findRequiredViewAsType(source, R.id.pbChatImageMemberFirst, "field 'pbChatImageMemberFirst'", AccentProgressBar.class);
    holder.vwChatImageMemberFirstForeground = Utils.findRequiredView(source, R.id.vwChatImageMemberFirstForeground, "field 'vwChatImageMemberFirstForeground'");
    // This id has the same name in each image row variant, so the row's layout must contain a view
    // with it of type IconTextView.
    holder.itvPhotoRepeat = Utils.findRequiredViewAsType(source, R.id.itvPhotoRepeat, "field 'itvPhotoRepeat'", IconTextView.class);
    holder.llChatImageMemberFirstRepeat = Utils.findRequiredViewAsType(source, R.id.llChatImageMemberFirstRepeat, "field 'llChatImageMemberFirstRepeat'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.cmavChatImageMemberFirstAnswer, "field 'cmavChatImageMemberFirstAnswer' and method 'onChatImageMemberFirstAnswerClick'");
    holder.cmavChatImageMemberFirstAnswer = Utils.castView(view, R.id.cmavChatImageMemberFirstAnswer, "field 'cmavChatImageMemberFirstAnswer'", ChatMessageAnswerEditView.class);
    answerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        holder.onChatImageMemberFirstAnswerClick(v);
      }
    });
    holder.slChatImageMemberFirst = Utils.findRequiredViewAsType(source, R.id.slChatImageMemberFirst, "field 'slChatImageMemberFirst'", MySwipeLayout.class);
    holder.itvChatImageMemberFirstAnswer = Utils.findRequiredViewAsType(source, R.id.itvChatImageMemberFirstAnswer, "field 'itvChatImageMemberFirstAnswer'", IconTextView.class);
  }

  @Override
  @CallSuper public void unbind() {
    // The local copy lets the binder drop its own reference first. Any repeat call then throws
    // "Bindings already cleared."
    ChatMessageAdapter.ImageMemberFirstViewHolder holder = this.holder;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    holder.sdvChatImageMemberFirstImage = null;
    holder.tvChatImageMemberFirstTime = null;
    holder.pwiChatImageMemberFirst = null;
    holder.tvChatImageMemberFirstNickname = null;
    holder.llChatImageMemberFirst = null;
    holder.pbChatImageMemberFirst = null;
    holder.vwChatImageMemberFirstForeground = null;
    holder.itvPhotoRepeat = null;
    holder.llChatImageMemberFirstRepeat = null;
    holder.cmavChatImageMemberFirstAnswer = null;
    holder.slChatImageMemberFirst = null;
    holder.itvChatImageMemberFirstAnswer = null;

    // Detaching the listeners breaks the view-to-holder link that the anonymous classes hold.
    // Without this, a recycled view would still call into an unbound holder.
    photoView.setOnClickListener(null);
    photoView = null;
    chatImageView.setOnClickListener(null);
    chatImageView.setOnLongClickListener(null);
    chatImageView = null;
    answerView.setOnClickListener(null);
    answerView = null;
  }
}
