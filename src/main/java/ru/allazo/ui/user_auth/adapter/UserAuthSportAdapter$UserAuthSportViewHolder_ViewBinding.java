/*
 * Fills the five view fields of UserAuthSportAdapter.UserAuthSportViewHolder from a sport row and
 * nulls them on unbind. The check box, name, root frame and logo are checked for type as well as
 * presence, while the mark is taken as a plain View, so any view class fits there. No listeners
 * are attached here; the adapter sets the check and click listeners on every bind.
 */
package ru.allazo.ui.user_auth.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import ru.allazo.uikit.R;

public class UserAuthSportAdapter$UserAuthSportViewHolder_ViewBinding implements Unbinder {
  private UserAuthSportAdapter.UserAuthSportViewHolder target;

  @UiThread
  public UserAuthSportAdapter$UserAuthSportViewHolder_ViewBinding(
      UserAuthSportAdapter.UserAuthSportViewHolder target, View source) {
    this.target = target;

    target.chbUserAuthSport = Utils.findRequiredViewAsType(source, R.id.chb_user_auth_sport, "field 'chbUserAuthSport'", AppCompatCheckBox.class);
    target.tvUserAuthSportName = Utils.findRequiredViewAsType(source, R.id.tv_user_auth_sport_name, "field 'tvUserAuthSportName'", TextView.class);
    target.flUserAuthSportRoot = Utils.findRequiredViewAsType(source, R.id.fl_user_auth_sport_root, "field 'flUserAuthSportRoot'", FrameLayout.class);
    target.sdvUserAuthSportLogo = Utils.findRequiredViewAsType(source, R.id.sdv_user_auth_sport_logo, "field 'sdvUserAuthSportLogo'", SimpleDraweeView.class);
    target.vwUserAuthSportMark = Utils.findRequiredView(source, R.id.vw_user_auth_sport_mark, "field 'vwUserAuthSportMark'");
  }

  @Override
  @CallSuper
  public void unbind() {
    UserAuthSportAdapter.UserAuthSportViewHolder target = this.target;
    // target is cleared before the fields, so a second unbind fails here and does not touch a
    // holder that was already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.chbUserAuthSport = null;
    target.tvUserAuthSportName = null;
    target.flUserAuthSportRoot = null;
    target.sdvUserAuthSportLogo = null;
    target.vwUserAuthSportMark = null;
  }
}
