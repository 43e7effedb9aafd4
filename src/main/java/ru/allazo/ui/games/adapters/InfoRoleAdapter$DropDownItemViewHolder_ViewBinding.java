/*
 * Connects the single text view of an InfoRoleAdapter drop-down holder to the inflated row and
 * clears it on unbind; a second unbind throws because target is already null.
 */
package ru.allazo.ui.games.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.allazo.R;

public class InfoRoleAdapter$DropDownItemViewHolder_ViewBinding implements Unbinder {
  private InfoRoleAdapter.DropDownItemViewHolder target;

  @UiThread
  public InfoRoleAdapter$DropDownItemViewHolder_ViewBinding(InfoRoleAdapter.DropDownItemViewHolder target,
      View source) {
    this.target = target;

    // Fails at once if the row has no view with this id or that view is not a TextView.
    target.tvFilterSpinnerItemDropdown = Utils.findRequiredViewAsType(source, R.id.tvFilterSpinnerItemDropdown, "field 'tvFilterSpinnerItemDropdown'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InfoRoleAdapter.DropDownItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvFilterSpinnerItemDropdown = null;
  }
}
