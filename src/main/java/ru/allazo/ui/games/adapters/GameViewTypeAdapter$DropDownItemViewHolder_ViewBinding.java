/*
 * Connects the drop-down row holder of GameViewTypeAdapter to its title TextView by id, and clears
 * it on unbind. The lookup throws if the view is missing or has another type, and a second unbind
 * throws.
 */
package ru.allazo.ui.games.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.allazo.R;

public class GameViewTypeAdapter$DropDownItemViewHolder_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, so a repeated unbind can be detected.
   */
  private GameViewTypeAdapter.DropDownItemViewHolder target;

  @UiThread
  public GameViewTypeAdapter$DropDownItemViewHolder_ViewBinding(
      GameViewTypeAdapter.DropDownItemViewHolder target, View source) {
    this.target = target;

    target.tvFilterSpinnerItemDropdown = Utils.findRequiredViewAsType(source, R.id.tvFilterSpinnerItemDropdown, "field 'tvFilterSpinnerItemDropdown'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GameViewTypeAdapter.DropDownItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvFilterSpinnerItemDropdown = null;
  }
}
