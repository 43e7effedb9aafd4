/*
 * Connects the selected-item holder of GameViewTypeAdapter to its title TextView by id and clears
 * it on unbind. A missing or wrong-type view makes the lookup throw, and so does a second unbind.
 */
package ru.allazo.ui.games.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.allazo.R;

public class GameViewTypeAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind to mark the binding as cleared.
   */
  private GameViewTypeAdapter.ItemViewHolder target;

  @UiThread
  public GameViewTypeAdapter$ItemViewHolder_ViewBinding(GameViewTypeAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    target.tvFilterSpinnerItemTitle = Utils.findRequiredViewAsType(source, R.id.tvFilterSpinnerItemTitle, "field 'tvFilterSpinnerItemTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GameViewTypeAdapter.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvFilterSpinnerItemTitle = null;
  }
}
