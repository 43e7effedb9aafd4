/*
 * Connects the three view fields of a member-row holder of GameTeamsMemberAdapter to views found
 * by id in the row, and clears them on unbind. Each lookup throws if the id is missing or the view
 * has another type. A second unbind throws because the target is already null.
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

public class GameTeamsMemberAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind; that null marks the binding as cleared.
   */
  private GameTeamsMemberAdapter.ViewHolder target;

  @UiThread
  public GameTeamsMemberAdapter$ViewHolder_ViewBinding(GameTeamsMemberAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.sdvGameTeamsMember = Utils.findRequiredViewAsType(source, R.id.sdvGameTeamsMember, "field 'sdvGameTeamsMember'", SimpleDraweeView.class);
    target.tvGameTeamsMember = Utils.findRequiredViewAsType(source, R.id.tvGameTeamsMember, "field 'tvGameTeamsMember'", TextView.class);
    target.ivGameTeamsMemberState = Utils.findRequiredViewAsType(source, R.id.ivGameTeamsMemberState, "field 'ivGameTeamsMemberState'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GameTeamsMemberAdapter.ViewHolder target = this.target;
    // Guards against clearing the same holder twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sdvGameTeamsMember = null;
    target.tvGameTeamsMember = null;
    target.ivGameTeamsMemberState = null;
  }
}
