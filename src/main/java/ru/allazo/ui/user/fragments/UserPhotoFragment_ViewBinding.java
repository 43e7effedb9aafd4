/*
 * Connects UserPhotoFragment to its inflated layout: the constructor finds the photo ImageView and
 * assigns it to the fragment. unbind clears that field and releases the target.
 */
package ru.allazo.ui.user.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.allazo.R;

public class UserPhotoFragment_ViewBinding implements Unbinder {
  private UserPhotoFragment target;

  @UiThread
  public UserPhotoFragment_ViewBinding(UserPhotoFragment target, View source) {
    this.target = target;

    target.ivUserPhoto = Utils.findRequiredViewAsType(source, R.id.iv_user_photo, "field 'ivUserPhoto'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserPhotoFragment target = this.target;
    // Because target is nulled right after this check, a second unbind call always throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivUserPhoto = null;
  }
}
