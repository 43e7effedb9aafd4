/*
 * Wires the four view fields of a sport row holder to views found in its row view, and clears them
 * again on unbind. The constructor does all lookups at once, so a missing or mistyped view fails
 * at holder creation rather than during binding. An instance can be unbound only once.
 */
package ru.allazo.ui.user.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import ru.allazo.R;

public class UserInfoSportAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder whose fields are filled. It is set to null on unbind, and that null marks the
   * bindings as cleared.
   */
  private UserInfoSportAdapter.ViewHolder target;

  @UiThread
  public UserInfoSportAdapter$ViewHolder_ViewBinding(UserInfoSportAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view has another class. The
    // quoted text names the field in that error.
    target.tvUserInfoSportActivityName = Utils.findRequiredViewAsType(source, R.id.tv_user_info_sport_activity_name, "field 'tvUserInfoSportActivityName'", TextView.class);
    target.tvUserInfoSportLevelName = Utils.findRequiredViewAsType(source, R.id.tv_user_info_sport_level_name, "field 'tvUserInfoSportLevelName'", TextView.class);
    target.llUserInfoSportRoles = Utils.findRequiredViewAsType(source, R.id.ll_user_info_sport_roles, "field 'llUserInfoSportRoles'", LinearLayout.class);
    target.sdvUserInfoSportActivityLogo = Utils.findRequiredViewAsType(source, R.id.sdv_user_info_sport_activity_logo, "field 'sdvUserInfoSportActivityLogo'", SimpleDraweeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserInfoSportAdapter.ViewHolder target = this.target;
    // A second unbind call fails here, because the first call set the target to null on the next
    // line.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the holder's references to the row views.
    target.tvUserInfoSportActivityName = null;
    target.tvUserInfoSportLevelName = null;
    target.llUserInfoSportRoles = null;
    target.sdvUserInfoSportActivityLogo = null;
  }
}
