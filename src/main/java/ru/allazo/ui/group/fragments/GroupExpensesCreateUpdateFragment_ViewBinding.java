/*
 * Binds the fragment's annotated view fields and click handlers to views in the inflated layout,
 * and clears them on unbind. The constructor looks up each required view by id and fails with a
 * message naming the field or method when the view is missing or has the wrong type. unbind sets
 * the fields to null and detaches both click listeners, and it may run only once.
 */
package ru.allazo.ui.group.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.joanzapata.iconify.widget.IconTextView;

import ru.allazo.R;
import ru.allazo.ui.widget.MultilineTextInputLayout;

public class GroupExpensesCreateUpdateFragment_ViewBinding implements Unbinder {
  private GroupExpensesCreateUpdateFragment target;

  /**
   * Kept so unbind can remove the listener set on the submit button, and the same applies to
   * cancelView for the cancel button.
   */
  private View createUpdateView;

  private View cancelView;

  @UiThread
  public GroupExpensesCreateUpdateFragment_ViewBinding(final GroupExpensesCreateUpdateFragment target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the button field and its click handler, so the message names both.
    view = Utils.findRequiredView(source, R.id.btnGroupExpenseCreateUpdate, "field 'btnGroupExpenseCreateUpdate' and method 'onGroupExpensesCreateUpdateClick'");
    target.btnGroupExpenseCreateUpdate = Utils.castView(view, R.id.btnGroupExpenseCreateUpdate, "field 'btnGroupExpenseCreateUpdate'", Button.class);
    createUpdateView = view;
    // Forwards taps to the fragment's submit method through ButterKnife's debouncing wrapper,
    // which drops repeated taps until it is enabled again.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGroupExpensesCreateUpdateClick(v);
      }
    });
    target.etGroupExpenseCreateName = Utils.findRequiredViewAsType(source, R.id.etGroupExpenseCreateName, "field 'etGroupExpenseCreateName'", EditText.class);
    target.etGroupExpenseCreateSum = Utils.findRequiredViewAsType(source, R.id.etGroupExpenseCreateSum, "field 'etGroupExpenseCreateSum'", EditText.class);
    target.etGroupExpenseCreateCurrency = Utils.findRequiredViewAsType(source, R.id.etGroupExpenseCreateCurrency, "field 'etGroupExpenseCreateCurrency'", EditText.class);
    target.vwGroupExpenseCreateSumDisable = Utils.findRequiredView(source, R.id.vwGroupExpenseCreateSumDisable, "field 'vwGroupExpenseCreateSumDisable'");
    target.etGroupExpenseCreatePeriod = Utils.findRequiredViewAsType(source, R.id.etGroupExpenseCreatePeriod, "field 'etGroupExpenseCreatePeriod'", EditText.class);
    target.itvGroupExpenseCreatePeriod = Utils.findRequiredViewAsType(source, R.id.itvGroupExpenseCreatePeriod, "field 'itvGroupExpenseCreatePeriod'", IconTextView.class);
    target.tilGroupExpenseCreateComment = Utils.findRequiredViewAsType(source, R.id.tilGroupExpenseCreateComment, "field 'tilGroupExpenseCreateComment'", MultilineTextInputLayout.class);
    target.etGroupExpenseCreateComment = Utils.findRequiredViewAsType(source, R.id.etGroupExpenseCreateComment, "field 'etGroupExpenseCreateComment'", EditText.class);
    // The cancel button has no field in the fragment. It is looked up only to attach its click
    // handler.
    view = Utils.findRequiredView(source, R.id.btnGroupExpenseCancel, "method 'onGroupExpensesCancelClick'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGroupExpensesCancelClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupExpensesCreateUpdateFragment target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnGroupExpenseCreateUpdate = null;
    target.etGroupExpenseCreateName = null;
    target.etGroupExpenseCreateSum = null;
    target.etGroupExpenseCreateCurrency = null;
    target.vwGroupExpenseCreateSumDisable = null;
    target.etGroupExpenseCreatePeriod = null;
    target.itvGroupExpenseCreatePeriod = null;
    target.tilGroupExpenseCreateComment = null;
    target.etGroupExpenseCreateComment = null;

    // Removing the listeners drops the inner classes' references to the fragment.
    createUpdateView.setOnClickListener(null);
    createUpdateView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
