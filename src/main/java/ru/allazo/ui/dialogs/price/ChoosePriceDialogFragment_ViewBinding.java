/*
 * Attaches the two price option views of ChoosePriceDialogFragment to its fields and forwards
 * their clicks to the matching handler methods. The views are also kept in this object so unbind
 * can detach their click listeners and clear the target's fields, in that order.
 */
package ru.allazo.ui.dialogs.price;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.allazo.R;
import ru.allazo.ui.dialogs.BaseIconTitleDialogFragment_ViewBinding;

public class ChoosePriceDialogFragment_ViewBinding extends BaseIconTitleDialogFragment_ViewBinding {
  private ChoosePriceDialogFragment target;

  /**
   * Kept so unbind can remove the click listener that refers to the target.
   */
  private View viewChoosePriceIsPaid;

  private View viewChoosePriceIsNotPaid;

  @UiThread
  public ChoosePriceDialogFragment_ViewBinding(final ChoosePriceDialogFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Fails if the view is missing, naming both the field and the click method in the message.
    view = Utils.findRequiredView(source, R.id.tv_choose_price_is_paid, "field 'tvChoosePriceIsPaid' and method 'onChoosePriceIsPaidClick'");
    // Fails if the view is not a TextView.
    target.tvChoosePriceIsPaid = Utils.castView(view, R.id.tv_choose_price_is_paid, "field 'tvChoosePriceIsPaid'", TextView.class);
    viewChoosePriceIsPaid = view;
    // DebouncingOnClickListener drops a click that follows too soon after the previous one, so one
    // tap cannot choose twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onChoosePriceIsPaidClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_choose_price_is_not_paid, "field 'tvChoosePriceIsNotPaid' and method 'onChoosePriceIsNotPaidClick'");
    target.tvChoosePriceIsNotPaid = Utils.castView(view, R.id.tv_choose_price_is_not_paid, "field 'tvChoosePriceIsNotPaid'", TextView.class);
    viewChoosePriceIsNotPaid = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onChoosePriceIsNotPaidClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    ChoosePriceDialogFragment target = this.target;
    // A second unbind fails here because the target reference was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvChoosePriceIsPaid = null;
    target.tvChoosePriceIsNotPaid = null;

    // Removing the listeners stops the retained views from keeping the fragment reachable after
    // unbind.
    viewChoosePriceIsPaid.setOnClickListener(null);
    viewChoosePriceIsPaid = null;
    viewChoosePriceIsNotPaid.setOnClickListener(null);
    viewChoosePriceIsNotPaid = null;

    super.unbind();
  }
}
