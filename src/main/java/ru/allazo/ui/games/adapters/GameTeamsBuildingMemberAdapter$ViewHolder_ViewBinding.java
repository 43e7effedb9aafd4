/*
 * Connects the four view fields of a member-row holder of GameTeamsBuildingMemberAdapter to views
 * looked up by id in the row, and clears them again on unbind. The constructor fills each field
 * through Utils.findRequiredViewAsType, which throws if the id is absent from the row or the view
 * has another type. unbind may run only once per binding, since a second call finds the target
 * already null and throws.
 */
package ru.allazo.ui.games.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import ru.allazo.R;

public class GameTeamsBuildingMemberAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder whose fields are being filled; unbind sets this to null, which is how a second
   * unbind is detected.
   */
  private GameTeamsBuildingMemberAdapter.ViewHolder target;

  @UiThread
  public GameTeamsBuildingMemberAdapter$ViewHolder_ViewBinding(
      GameTeamsBuildingMemberAdapter.ViewHolder target, View source) {
    this.target = target;

    target.sdvGameTeamsBuildingMember = Utils.findRequiredViewAsType(source, R.id.sdvGameTeamsBuildingMember, "field 'sdvGameTeamsBuildingMember'", SimpleDraweeView.class);
    target.tvGameTeamsBuildingMemberNickname = Utils.findRequiredViewAsType(source, R.id.tvGameTeamsBuildingMemberNickname, "field 'tvGameTeamsBuildingMemberNickname'", TextView.class);
    target.tvGameTeamsBuildingMemberPosition = Utils.findRequiredViewAsType(source, R.id.tvGameTeamsBuildingMemberPosition, "field 'tvGameTeamsBuildingMemberPosition'", TextView.class);
    target.ivGameTeamsBuildingMemberState = Utils.findRequiredViewAsType(source, R.id.ivGameTeamsBuildingMemberState, "field 'ivGameTeamsBuildingMemberState'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local so the field can be nulled first and the holder's fields
    // still cleared through the local.
    GameTeamsBuildingMemberAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sdvGameTeamsBuildingMember = null;
    target.tvGameTeamsBuildingMemberNickname = null;
    target.tvGameTeamsBuildingMemberPosition = null;
    target.ivGameTeamsBuildingMemberState = null;
  }
}
