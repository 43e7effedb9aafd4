/*
 * Wires a ChooseImageAdapter.ViewHolder to the image view, check box and square root frame inside
 * one item view, and undoes that wiring in unbind. The constructor looks up each view by id in the
 * source view and fails if a view is missing or has the wrong type. unbind clears the holder's
 * three references and may run only once per binding.
 */
package ru.allazo.ui.photo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import ru.allazo.R;
import ru.allazo.ui.widget.SmoothCheckBox;
import ru.allazo.ui.widget.SquareFrameLayout;

public class ChooseImageAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ChooseImageAdapter.ViewHolder target;

  @UiThread
  public ChooseImageAdapter$ViewHolder_ViewBinding(ChooseImageAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.sdvSelectImage = Utils.findRequiredViewAsType(source, R.id.sdvSelectImage, "field 'sdvSelectImage'", SimpleDraweeView.class);
    target.chbSelectImage = Utils.findRequiredViewAsType(source, R.id.chbSelectImage, "field 'chbSelectImage'", SmoothCheckBox.class);
    target.flSelectImageRoot = Utils.findRequiredViewAsType(source, R.id.flSelectImageRoot, "field 'flSelectImageRoot'", SquareFrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseImageAdapter.ViewHolder target = this.target;
    // A second unbind throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sdvSelectImage = null;
    target.chbSelectImage = null;
    target.flSelectImageRoot = null;
  }
}
