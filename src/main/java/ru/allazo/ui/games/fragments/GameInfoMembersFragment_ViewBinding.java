/*
 * Binds the members RecyclerView of GameInfoMembersFragment from the inflated layout and clears it
 * on unbind.
 */
package ru.allazo.ui.games.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.allazo.R;

public class GameInfoMembersFragment_ViewBinding implements Unbinder {
  private GameInfoMembersFragment target;

  @UiThread
  public GameInfoMembersFragment_ViewBinding(GameInfoMembersFragment target, View source) {
    this.target = target;

    target.rvwGameInfoMembers = Utils.findRequiredViewAsType(source, R.id.rvwGameInfoMembers, "field 'rvwGameInfoMembers'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing target first makes a second unbind throw IllegalStateException instead of silently
    // running again.
    GameInfoMembersFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvwGameInfoMembers = null;
  }
}
