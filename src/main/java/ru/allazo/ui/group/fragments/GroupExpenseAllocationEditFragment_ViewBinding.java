/*
 * Connects GroupExpenseAllocationEditFragment to its inflated layout. The constructor finds each
 * required view, assigns it to the fragment's field and routes clicks on Save, the photo and
 * Cancel to the fragment's handlers through debouncing listeners. unbind undoes all of this: it
 * clears the fields and listeners and drops the target, so a second call throws.
 */
package ru.allazo.ui.group.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.allazo.R;
import ru.allazo.uikit.photo_with_icon.PhotoWithIcon;

public class GroupExpenseAllocationEditFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value marks the bindings as already
   * released.
   */
  private GroupExpenseAllocationEditFragment target;

  /**
   * The three clickable views are kept here so that unbind can detach their listeners, even though
   * Cancel has no field on the fragment.
   */
  private View saveButtonView;

  private View photoView;

  private View cancelButtonView;

  @UiThread
  public GroupExpenseAllocationEditFragment_ViewBinding(final GroupExpenseAllocationEditFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView and findRequiredViewAsType fail with an exception naming the field or
    // method when the layout lacks the id, so a layout change shows up at bind time.
    target.etGroupExpenseAllocationEdit = Utils.findRequiredViewAsType(source, R.id.etGroupExpenseAllocationEdit, "field 'etGroupExpenseAllocationEdit'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btnGroupExpenseAllocationEditSave, "field 'btnGroupExpenseAllocationEditSave' and method 'onGroupExpenseExpenseAllocationEditSaveClick'");
    target.btnGroupExpenseAllocationEditSave = Utils.castView(view, R.id.btnGroupExpenseAllocationEditSave, "field 'btnGroupExpenseAllocationEditSave'", Button.class);
    saveButtonView = view;
    // Debouncing drops rapid repeated taps, so a double tap on Save does not start two jobs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGroupExpenseExpenseAllocationEditSaveClick(p0);
      }
    });
    target.tvGroupExpenseAllocationEditNickname = Utils.findRequiredViewAsType(source, R.id.tvGroupExpenseAllocationEditNickname, "field 'tvGroupExpenseAllocationEditNickname'", TextView.class);
    target.tvGroupExpenseAllocationEditName = Utils.findRequiredViewAsType(source, R.id.tvGroupExpenseAllocationEditName, "field 'tvGroupExpenseAllocationEditName'", TextView.class);
    target.tvGroupExpenseAllocationEditExpense = Utils.findRequiredViewAsType(source, R.id.tvGroupExpenseAllocationEditExpense, "field 'tvGroupExpenseAllocationEditExpense'", TextView.class);
    view = Utils.findRequiredView(source, R.id.pwiGroupExpenseAllocationEdit, "field 'pwiGroupExpenseAllocationEdit' and method 'onGroupExpenseAllocationEditClick'");
    target.pwiGroupExpenseAllocationEdit = Utils.castView(view, R.id.pwiGroupExpenseAllocationEdit, "field 'pwiGroupExpenseAllocationEdit'", PhotoWithIcon.class);
    photoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGroupExpenseAllocationEditClick(p0);
      }
    });
    // Cancel is looked up only to attach its click handler; the fragment keeps no field for it.
    view = Utils.findRequiredView(source, R.id.btnGroupExpenseAllocationEditCancel, "method 'onGroupExpenseExpenseAllocationEditCancelClick'");
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGroupExpenseExpenseAllocationEditCancelClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupExpenseAllocationEditFragment target = this.target;
    // Fails fast on a second unbind instead of trying to clear listeners that are already gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etGroupExpenseAllocationEdit = null;
    target.btnGroupExpenseAllocationEditSave = null;
    target.tvGroupExpenseAllocationEditNickname = null;
    target.tvGroupExpenseAllocationEditName = null;
    target.tvGroupExpenseAllocationEditExpense = null;
    target.pwiGroupExpenseAllocationEdit = null;

    // Detaching the listeners removes the views' references back to the fragment through the
    // anonymous click handlers.
    saveButtonView.setOnClickListener(null);
    saveButtonView = null;
    photoView.setOnClickListener(null);
    photoView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
  }
}
