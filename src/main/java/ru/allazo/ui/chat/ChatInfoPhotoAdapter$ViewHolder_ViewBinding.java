/*
 * Connects a ChatInfoPhotoAdapter.ViewHolder to its photo row. The image view is stored in the
 * holder, while a separate click view, which has no field in the holder, gets a debounced listener
 * that forwards to onChatInfoPhotoClick. unbind clears the image field and that listener, and
 * throws on a second call.
 */
package ru.allazo.ui.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import ru.allazo.R;

public class ChatInfoPhotoAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ChatInfoPhotoAdapter.ViewHolder target;

  /**
   * The only reference to the click view, so unbind can detach its listener.
   */
  private View chatInfoPhotoView;

  @UiThread
  public ChatInfoPhotoAdapter$ViewHolder_ViewBinding(final ChatInfoPhotoAdapter.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.sdvChatInfoPhoto = Utils.findRequiredViewAsType(source, R.id.sdvChatInfoPhoto, "field 'sdvChatInfoPhoto'", SimpleDraweeView.class);
    // Bound for its click handler only, so the description names just the method.
    view = Utils.findRequiredView(source, R.id.vwChatInfoPhotoClick, "method 'onChatInfoPhotoClick'");
    chatInfoPhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChatInfoPhotoClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatInfoPhotoAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sdvChatInfoPhoto = null;

    chatInfoPhotoView.setOnClickListener(null);
    chatInfoPhotoView = null;
  }
}
