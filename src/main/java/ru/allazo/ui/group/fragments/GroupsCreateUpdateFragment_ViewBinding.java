/*
 * Connects the fragment's fields to views in its inflated layout and routes clicks and switch
 * changes to its handler methods. The constructor runs when the fragment calls ButterKnife.bind in
 * onCreateView, finding each view by id and storing the ones that get listeners. unbind clears the
 * fragment's view fields and detaches those listeners, and may run only once for each binding.
 */
package ru.allazo.ui.group.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.joanzapata.iconify.widget.IconTextView;

import ru.allazo.R;
import ru.allazo.ui.widget.MultilineTextInputLayout;

public class GroupsCreateUpdateFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the binding as cleared.
   */
  private GroupsCreateUpdateFragment target;

  /**
   * Views that carry listeners are kept here so unbind can detach them after the fragment's own
   * fields are nulled; the cancel button exists only here, with no field in the fragment.
   */
  private View btnGroupCreateUpdateView;

  private View scGroupsCreateCloseView;

  private View itvGroupsCreateCityClearView;

  private View itvGroupsCreateActivityClearView;

  private View btnGroupCancelView;

  @UiThread
  public GroupsCreateUpdateFragment_ViewBinding(final GroupsCreateUpdateFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is not in the layout; the description text names the field
    // and method in that error.
    view = Utils.findRequiredView(source, R.id.btnGroupCreateUpdate, "field 'btnGroupCreateUpdate' and method 'onGroupCreateUpdateClick'");
    target.btnGroupCreateUpdate = Utils.castView(view, R.id.btnGroupCreateUpdate, "field 'btnGroupCreateUpdate'", Button.class);
    btnGroupCreateUpdateView = view;
    // A DebouncingOnClickListener ignores a second click that comes before the first has been
    // handled on the main thread, so a double tap starts only one create or update job.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGroupCreateUpdateClick(v);
      }
    });
    target.etGroupsCreateName = Utils.findRequiredViewAsType(source, R.id.etGroupsCreateName, "field 'etGroupsCreateName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.scGroupsCreateClose, "field 'scGroupsCreateClose' and method 'onGroupsCreateCloseChecked'");
    target.scGroupsCreateClose = Utils.castView(view, R.id.scGroupsCreateClose, "field 'scGroupsCreateClose'", SwitchCompat.class);
    // Only isChecked is passed on; the fragment writes it straight into the group.
    scGroupsCreateCloseView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onGroupsCreateCloseChecked(isChecked);
      }
    });
    target.etGroupsCreateCity = Utils.findRequiredViewAsType(source, R.id.etGroupsCreateCity, "field 'etGroupsCreateCity'", EditText.class);
    target.itvGroupsCreateCity = Utils.findRequiredViewAsType(source, R.id.itvGroupsCreateCity, "field 'itvGroupsCreateCity'", IconTextView.class);
    view = Utils.findRequiredView(source, R.id.itvGroupsCreateCityClear, "field 'itvGroupsCreateCityClear' and method 'onGroupsCreateCityClearClick'");
    target.itvGroupsCreateCityClear = Utils.castView(view, R.id.itvGroupsCreateCityClear, "field 'itvGroupsCreateCityClear'", IconTextView.class);
    itvGroupsCreateCityClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGroupsCreateCityClearClick(v);
      }
    });
    target.etGroupsCreateActivity = Utils.findRequiredViewAsType(source, R.id.etGroupsCreateActivity, "field 'etGroupsCreateActivity'", EditText.class);
    target.itvGroupsCreateActivity = Utils.findRequiredViewAsType(source, R.id.itvGroupsCreateActivity, "field 'itvGroupsCreateActivity'", IconTextView.class);
    target.tilGroupsCreateInfo = Utils.findRequiredViewAsType(source, R.id.tilGroupsCreateInfo, "field 'tilGroupsCreateInfo'", MultilineTextInputLayout.class);
    target.etGroupsCreateInfo = Utils.findRequiredViewAsType(source, R.id.etGroupsCreateInfo, "field 'etGroupsCreateInfo'", EditText.class);
    view = Utils.findRequiredView(source, R.id.itvGroupsCreateActivityClear, "field 'itvGroupsCreateActivityClear' and method 'onGroupsCreateActivityClearClick'");
    target.itvGroupsCreateActivityClear = Utils.castView(view, R.id.itvGroupsCreateActivityClear, "field 'itvGroupsCreateActivityClear'", IconTextView.class);
    itvGroupsCreateActivityClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGroupsCreateActivityClearClick(v);
      }
    });
    // The cancel button is looked up only so its click can reach onGroupCancelClick.
    view = Utils.findRequiredView(source, R.id.btnGroupCancel, "method 'onGroupCancelClick'");
    btnGroupCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGroupCancelClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupsCreateUpdateFragment target = this.target;
    // A second unbind throws, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields stops the fragment from holding views once its layout has been
    // discarded.
    target.btnGroupCreateUpdate = null;
    target.etGroupsCreateName = null;
    target.scGroupsCreateClose = null;
    target.etGroupsCreateCity = null;
    target.itvGroupsCreateCity = null;
    target.itvGroupsCreateCityClear = null;
    target.etGroupsCreateActivity = null;
    target.itvGroupsCreateActivity = null;
    target.tilGroupsCreateInfo = null;
    target.etGroupsCreateInfo = null;
    target.itvGroupsCreateActivityClear = null;

    // The anonymous listeners capture target, so removing them keeps the views from referencing
    // the fragment.
    btnGroupCreateUpdateView.setOnClickListener(null);
    btnGroupCreateUpdateView = null;
    ((CompoundButton) scGroupsCreateCloseView).setOnCheckedChangeListener(null);
    scGroupsCreateCloseView = null;
    itvGroupsCreateCityClearView.setOnClickListener(null);
    itvGroupsCreateCityClearView = null;
    itvGroupsCreateActivityClearView.setOnClickListener(null);
    itvGroupsCreateActivityClearView = null;
    btnGroupCancelView.setOnClickListener(null);
    btnGroupCancelView = null;
  }
}
