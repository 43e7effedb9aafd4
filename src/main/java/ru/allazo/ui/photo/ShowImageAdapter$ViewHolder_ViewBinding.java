/*
 * Connects a ShowImageAdapter.ViewHolder to its image view and sends clicks on the flShowImage
 * frame to onShowImageClick through a debouncing listener that drops rapid repeat clicks. The
 * image view is looked up by id and must exist with the right type. unbind clears the image field
 * and the click listener, and throws if called a second time.
 */
package ru.allazo.ui.photo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import ru.allazo.R;

public class ShowImageAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ShowImageAdapter.ViewHolder target;

  /**
   * Held so that unbind detaches the listener from the exact view it was set on.
   */
  private View itemClickView;

  @UiThread
  public ShowImageAdapter$ViewHolder_ViewBinding(ShowImageAdapter.ViewHolder target, View source) {
    this.target = target;

    View view;
    target.sdvShowImage = Utils.findRequiredViewAsType(source, R.id.sdvShowImage, "field 'sdvShowImage'", SimpleDraweeView.class);
    view = Utils.findRequiredView(source, R.id.flShowImage, "method 'onShowImageClick'");
    itemClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShowImageClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ShowImageAdapter.ViewHolder target = this.target;
    // The first unbind nulls target, so any later call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sdvShowImage = null;

    itemClickView.setOnClickListener(null);
    itemClickView = null;
  }
}
