/*
 * Connects the closed-spinner title view of an InfoRoleAdapter holder to the inflated row and
 * clears it on unbind, which may run only once.
 */
package ru.allazo.ui.games.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.allazo.R;

public class InfoRoleAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private InfoRoleAdapter.ItemViewHolder target;

  @UiThread
  public InfoRoleAdapter$ItemViewHolder_ViewBinding(InfoRoleAdapter.ItemViewHolder target, View source) {
    this.target = target;

    // Throws if the row lacks this id or the view is not a TextView, so the layout must provide
    // it.
    target.tvFilterSpinnerItemTitle = Utils.findRequiredViewAsType(source, R.id.tvFilterSpinnerItemTitle, "field 'tvFilterSpinnerItemTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InfoRoleAdapter.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvFilterSpinnerItemTitle = null;
  }
}
