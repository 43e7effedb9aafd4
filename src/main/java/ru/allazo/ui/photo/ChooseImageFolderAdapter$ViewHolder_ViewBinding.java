/*
 * Connects a ChooseImageFolderAdapter.ViewHolder to its cover image and two text views, and sends
 * clicks on the folder item's root frame to the holder's onItemClick. Each view is looked up by id
 * in the source view, and the lookup fails if the view is missing or has the wrong type. Clicks
 * pass through a debouncing listener that drops rapid repeat clicks. unbind clears the holder's
 * view fields, detaches the click listener and may run only once.
 */
package ru.allazo.ui.photo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import ru.allazo.R;

public class ChooseImageFolderAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ChooseImageFolderAdapter.ViewHolder target;

  /**
   * Kept so that unbind removes the listener from the same view it was attached to.
   */
  private View itemClickView;

  @UiThread
  public ChooseImageFolderAdapter$ViewHolder_ViewBinding(ChooseImageFolderAdapter.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.sdvSelectImageFolder = Utils.findRequiredViewAsType(source, R.id.sdvSelectImageFolder, "field 'sdvSelectImageFolder'", SimpleDraweeView.class);
    target.tvSelectImageFolderName = Utils.findRequiredViewAsType(source, R.id.tvSelectImageFolderName, "field 'tvSelectImageFolderName'", TextView.class);
    target.tvSelectImageFolderCount = Utils.findRequiredViewAsType(source, R.id.tvSelectImageFolderCount, "field 'tvSelectImageFolderCount'", TextView.class);
    // The root frame is only needed for its click, so it is stored here and not in a holder field.
    view = Utils.findRequiredView(source, R.id.flSelectImageFolderRoot, "method 'onItemClick'");
    itemClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseImageFolderAdapter.ViewHolder target = this.target;
    // A repeated unbind throws, because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sdvSelectImageFolder = null;
    target.tvSelectImageFolderName = null;
    target.tvSelectImageFolderCount = null;

    itemClickView.setOnClickListener(null);
    itemClickView = null;
  }
}
