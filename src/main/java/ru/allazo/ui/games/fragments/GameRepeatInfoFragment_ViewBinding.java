/*
 * Binds a GameRepeatInfoFragment to its layout. The constructor finds the games RecyclerView and
 * the ProgressLayout in the given root view by id and stores them in the fragment, and unbind
 * clears them again.
 */
package ru.allazo.ui.games.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.allazo.R;
import ru.allazo.ui.widget.ProgressLayout;

public class GameRepeatInfoFragment_ViewBinding implements Unbinder {
  private GameRepeatInfoFragment target;

  @UiThread
  public GameRepeatInfoFragment_ViewBinding(GameRepeatInfoFragment target, View source) {
    this.target = target;

    target.rvwGameRepeatInfoGames = Utils.findRequiredViewAsType(source, R.id.rvwGameRepeatInfoGames, "field 'rvwGameRepeatInfoGames'", RecyclerView.class);
    target.plGameRepeatInfo = Utils.findRequiredViewAsType(source, R.id.plGameRepeatInfo, "field 'plGameRepeatInfo'", ProgressLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GameRepeatInfoFragment target = this.target;
    // A second unbind fails here because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvwGameRepeatInfoGames = null;
    target.plGameRepeatInfo = null;
  }
}
