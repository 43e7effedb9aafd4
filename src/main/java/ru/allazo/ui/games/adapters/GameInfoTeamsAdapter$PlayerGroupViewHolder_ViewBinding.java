/*
 * Finds the group title TextView in a PlayerGroupViewHolder's row and stores it in the holder.
 * unbind clears that field and may run only once, because it nulls target and throws if called
 * again.
 */
package ru.allazo.ui.games.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.allazo.R;

public class GameInfoTeamsAdapter$PlayerGroupViewHolder_ViewBinding implements Unbinder {
  private GameInfoTeamsAdapter.PlayerGroupViewHolder target;

  @UiThread
  public GameInfoTeamsAdapter$PlayerGroupViewHolder_ViewBinding(
      GameInfoTeamsAdapter.PlayerGroupViewHolder target, View source) {
    this.target = target;

    // Throws if the id is missing under source or if the view isn't a TextView.
    target.tvGameInfoTeamsGroup = Utils.findRequiredViewAsType(source, R.id.tvGameInfoTeamsGroup, "field 'tvGameInfoTeamsGroup'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GameInfoTeamsAdapter.PlayerGroupViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvGameInfoTeamsGroup = null;
  }
}
