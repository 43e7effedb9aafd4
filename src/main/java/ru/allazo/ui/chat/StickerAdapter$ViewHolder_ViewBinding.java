/*
 * Connects a StickerAdapter.ViewHolder to its layout. The sticker image view is looked up as a
 * required view, stored in the holder, and given both a debouncing click listener and a long-click
 * listener that forward to the holder's handlers. unbind clears the field and both listeners, and
 * throws if called a second time.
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

public class StickerAdapter$ViewHolder_ViewBinding implements Unbinder {
  private StickerAdapter.ViewHolder target;

  private View viewIvSticker;

  @UiThread
  public StickerAdapter$ViewHolder_ViewBinding(final StickerAdapter.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_sticker, "field 'ivSticker', method 'onItemClick', and method 'onItemLongClick'");
    target.ivSticker = Utils.castView(view, R.id.iv_sticker, "field 'ivSticker'", SimpleDraweeView.class);
    viewIvSticker = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onItemClick(v);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        // The holder's return value is passed on, so the holder decides whether the long press is
        // consumed; it returns true, which keeps a click from following.
        return target.onItemLongClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    StickerAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivSticker = null;

    // Both listeners are removed here because clearing the field alone would leave them on the
    // view.
    viewIvSticker.setOnClickListener(null);
    viewIvSticker.setOnLongClickListener(null);
    viewIvSticker = null;
  }
}
