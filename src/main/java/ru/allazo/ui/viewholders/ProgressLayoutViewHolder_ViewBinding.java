/*
 * Finds the required ProgressLayout by id in a source view and stores it in the holder's field,
 * then clears that field on unbind. The target is kept only until unbind, so a second unbind
 * throws instead of doing nothing.
 */
package ru.allazo.ui.viewholders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.allazo.R;
import ru.allazo.ui.widget.ProgressLayout;

public class ProgressLayoutViewHolder_ViewBinding implements Unbinder {
  private ProgressLayoutViewHolder target;

  @UiThread
  public ProgressLayoutViewHolder_ViewBinding(ProgressLayoutViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view is not a ProgressLayout,
    // naming the quoted field in its message.
    target.plListItem = Utils.findRequiredViewAsType(source, R.id.plListItem, "field 'plListItem'", ProgressLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProgressLayoutViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before the field is cleared, so any later unbind fails the
    // check above.
    this.target = null;

    target.plListItem = null;
  }
}
