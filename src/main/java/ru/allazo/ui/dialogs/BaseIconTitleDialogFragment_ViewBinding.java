/*
 * Binds and clears the title and icon views of BaseIconTitleDialogFragment. Both views are
 * required: construction throws if either id is missing from the source view or has the wrong
 * type. unbind works only once and clears only the fragment's references.
 */
package ru.allazo.ui.dialogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.joanzapata.iconify.widget.IconTextView;

import ru.allazo.R;

public class BaseIconTitleDialogFragment_ViewBinding implements Unbinder {
  private BaseIconTitleDialogFragment target;

  @UiThread
  public BaseIconTitleDialogFragment_ViewBinding(BaseIconTitleDialogFragment target, View source) {
    this.target = target;

    target.tvDialogIconTitle = Utils.findRequiredViewAsType(source, R.id.dialog_icon_tv, "field 'tvDialogIconTitle'", TextView.class);
    target.itvDialogIconTitle = Utils.findRequiredViewAsType(source, R.id.dialog_icon_itv, "field 'itvDialogIconTitle'", IconTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseIconTitleDialogFragment target = this.target;
    // Clearing target before the fields makes a second unbind throw instead of clearing the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDialogIconTitle = null;
    target.itvDialogIconTitle = null;
  }
}
