/*
 * Connects a StickerPackAdapter.ViewHolder to its layout. The pack image and its frame are looked
 * up as required views and stored in the holder, and clicks on the frame, not on the image, reach
 * onItemClick through a debouncing listener. unbind clears both fields and the listener, and
 * throws if the binding was already cleared.
 */
package ru.allazo.ui.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import ru.allazo.R;

public class StickerPackAdapter$ViewHolder_ViewBinding implements Unbinder {
  private StickerPackAdapter.ViewHolder target;

  private View viewFlStickerPack;

  @UiThread
  public StickerPackAdapter$ViewHolder_ViewBinding(final StickerPackAdapter.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    // The image needs no listener, so it is found and cast in one step; the frame is looked up
    // separately because its view is also kept for unbinding.
    target.ivStickerPack = Utils.findRequiredViewAsType(source, R.id.iv_sticker_pack, "field 'ivStickerPack'", SimpleDraweeView.class);
    view = Utils.findRequiredView(source, R.id.fl_sticker_pack, "field 'flStickerPack' and method 'onItemClick'");
    target.flStickerPack = Utils.castView(view, R.id.fl_sticker_pack, "field 'flStickerPack'", FrameLayout.class);
    viewFlStickerPack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onItemClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    StickerPackAdapter.ViewHolder target = this.target;
    // target is set to null first, so a repeat unbind ends in IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivStickerPack = null;
    target.flStickerPack = null;

    viewFlStickerPack.setOnClickListener(null);
    viewFlStickerPack = null;
  }
}
