/*
 * Binds the date picker of ChooseDateDialogFragment to the view with id dp_choose_date after the
 * base class binds its own views. unbind clears that field, then lets the base clear its own
 * bindings.
 */
package ru.allazo.ui.dialogs.date;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import ru.allazo.R;
import ru.allazo.ui.dialogs.BaseIconTitleSelectDialogFragment_ViewBinding;
import ru.allazo.ui.widget.StyledDatePicker;

public class ChooseDateDialogFragment_ViewBinding extends BaseIconTitleSelectDialogFragment_ViewBinding {
  private ChooseDateDialogFragment fragment;

  @UiThread
  public ChooseDateDialogFragment_ViewBinding(ChooseDateDialogFragment fragment, View source) {
    super(fragment, source);

    this.fragment = fragment;
    // Throws if the view is missing or is not a StyledDatePicker.
    fragment.dpChooseDate = Utils.findRequiredViewAsType(source, R.id.dp_choose_date, "field 'dpChooseDate'", StyledDatePicker.class);
  }

  @Override
  public void unbind() {
    ChooseDateDialogFragment fragment = this.fragment;
    // A second unbind fails here, because the first call already set the fragment reference to
    // null.
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;

    fragment.dpChooseDate = null;

    super.unbind();
  }
}
