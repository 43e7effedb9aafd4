/*
 * Binds GameTeamsMembersFragment's one RecyclerView field to the view with id rvwGameTeamsMembers
 * in the given root. The lookup fails if that id is absent, and unbind sets the field back to
 * null.
 */
package ru.allazo.ui.games.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.allazo.R;

public class GameTeamsMembersFragment_ViewBinding implements Unbinder {
  private GameTeamsMembersFragment target;

  @UiThread
  public GameTeamsMembersFragment_ViewBinding(GameTeamsMembersFragment target, View source) {
    this.target = target;

    target.rvwGameTeamsMembers = Utils.findRequiredViewAsType(source, R.id.rvwGameTeamsMembers, "field 'rvwGameTeamsMembers'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GameTeamsMembersFragment target = this.target;
    // A repeated unbind throws because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvwGameTeamsMembers = null;
  }
}
