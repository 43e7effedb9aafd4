/*
 * Binds the alert message view of BaseAlertDialogFragment on top of the bindings made by the
 * parent binding class, and clears it again on unbind.
 */
package ru.allazo.ui.dialogs;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import ru.allazo.R;

public class BaseAlertDialogFragment_ViewBinding extends BaseIconTitleSelectDialogFragment_ViewBinding {
  private BaseAlertDialogFragment target;

  @UiThread
  public BaseAlertDialogFragment_ViewBinding(BaseAlertDialogFragment target, View source) {
    super(target, source);

    this.target = target;

    // Throws if the view tree has no alert_dialog_message TextView, so the content layout must
    // contain one.
    target.tvAlertDialogMessage = Utils.findRequiredViewAsType(source, R.id.alert_dialog_message, "field 'tvAlertDialogMessage'", TextView.class);
  }

  @Override
  public void unbind() {
    BaseAlertDialogFragment target = this.target;
    // A second unbind fails here; the subclass field is cleared before the parent clears its own
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAlertDialogMessage = null;

    super.unbind();
  }
}
