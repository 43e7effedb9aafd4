/*
 * Finds the required ViewContentInfo by id in a source view and stores it in the holder's field,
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
import ru.allazo.ui.widget.ViewContentInfo;

public class EmptyViewViewHolder_ViewBinding implements Unbinder {
  private EmptyViewViewHolder target;

  @UiThread
  public EmptyViewViewHolder_ViewBinding(EmptyViewViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view is not a ViewContentInfo,
    // naming the quoted field in its message.
    target.vwListItemEmpty = Utils.findRequiredViewAsType(source, R.id.vwListItemEmpty, "field 'vwListItemEmpty'", ViewContentInfo.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EmptyViewViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before the field is cleared, so any later unbind fails the
    // check above.
    this.target = null;

    target.vwListItemEmpty = null;
  }
}
