/*
 * Connects a SuggestStickerAdapter.ViewHolder to its item view. It looks up the required
 * ivSuggestSticker view and stores it in the holder. Clicks go to onItemClick through a debouncing
 * listener, and long clicks go to onItemLongClick. unbind undoes all of this by clearing the
 * holder field and both listeners, and it can succeed only once.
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

public class SuggestStickerAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SuggestStickerAdapter.ViewHolder target;

  private View suggestStickerView;

  @UiThread
  public SuggestStickerAdapter$ViewHolder_ViewBinding(final SuggestStickerAdapter.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    // Throws if the id is absent, naming the field and both methods in the message.
    view = Utils.findRequiredView(source, R.id.ivSuggestSticker, "field 'ivSuggestSticker', method 'onItemClick', and method 'onItemLongClick'");
    target.ivSuggestSticker = Utils.castView(view, R.id.ivSuggestSticker, "field 'ivSuggestSticker'", SimpleDraweeView.class);
    suggestStickerView = view;
    // The debouncing listener drops clicks that arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onItemClick(v);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        // The holder's return value decides whether the long click is consumed.
        return target.onItemLongClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SuggestStickerAdapter.ViewHolder target = this.target;
    // A second unbind throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivSuggestSticker = null;

    suggestStickerView.setOnClickListener(null);
    suggestStickerView.setOnLongClickListener(null);
    suggestStickerView = null;
  }
}
