/*
 * Binds mfbUserAuth of a UserAuthActivity to its view on construction and clears it on unbind. The
 * lookup fails at once if the layout lacks the view or holds another type there. target is nulled
 * on the first unbind, so a second call throws.
 */
package ru.allazo.ui.user_auth.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.allazo.ui.widget.MovingPhotoBackground;
import ru.allazo.uikit.R;

public class UserAuthActivity_ViewBinding implements Unbinder {
  private UserAuthActivity target;

  @UiThread
  public UserAuthActivity_ViewBinding(UserAuthActivity target, View source) {
    this.target = target;

    target.mfbUserAuth = Utils.findRequiredViewAsType(source, R.id.mfb_user_auth, "field 'mfbUserAuth'", MovingPhotoBackground.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserAuthActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mfbUserAuth = null;
  }
}
