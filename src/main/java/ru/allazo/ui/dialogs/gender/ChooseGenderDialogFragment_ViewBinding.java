/*
 * Finds the two gender rows in the layout and sends their clicks to the fragment's male and female
 * handlers. The views are kept so unbind can detach the listeners.
 */
package ru.allazo.ui.dialogs.gender;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.allazo.R;
import ru.allazo.ui.dialogs.BaseIconTitleDialogFragment_ViewBinding;

public class ChooseGenderDialogFragment_ViewBinding extends BaseIconTitleDialogFragment_ViewBinding {
  private ChooseGenderDialogFragment target;

  private View maleView;

  private View femaleView;

  @UiThread
  public ChooseGenderDialogFragment_ViewBinding(final ChooseGenderDialogFragment target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // The description names the handler method in the exception thrown if the view is missing.
    view = Utils.findRequiredView(source, R.id.llChooseGenderMale, "method 'onChooseGenderMaleClick'");
    maleView = view;
    // DebouncingOnClickListener ignores a click that follows another too closely, so a double tap
    // does not report twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onChooseGenderMaleClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.llChooseGenderFemale, "method 'onChooseGenderFemaleClick'");
    femaleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onChooseGenderFemaleClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Removing the listeners stops the views from calling into the fragment after unbind.
    maleView.setOnClickListener(null);
    maleView = null;
    femaleView.setOnClickListener(null);
    femaleView = null;

    // Nulling target makes a second unbind throw at the check above.
    target = null;

    super.unbind();
  }
}
