/*
 * Connects GroupsFilterFragment's view fields to views found by id in its inflated layout, and
 * sends clicks on six of them to the fragment's handler methods. The constructor fills the fields
 * and sets the listeners. unbind undoes both, in the Unbinder way ButterKnife uses. Views with
 * click handlers are also kept in fields here, so unbind can detach their listeners after it has
 * cleared the fragment's references.
 */
package ru.allazo.ui.group.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.joanzapata.iconify.widget.IconTextView;

import ru.allazo.R;

/**
 * Created by ButterKnife.bind in the fragment's onCreateView. This object owns the click listeners
 * it sets until unbind is called.
 */
public class GroupsFilterFragment_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind, which is how a second unbind call is detected.
   */
  private GroupsFilterFragment target;

  /**
   * Views that had click listeners set, kept only so unbind can remove those listeners.
   */
  private View cityClearView;
  private View memberStatesClearView;
  private View activitiesClearView;
  private View groupRolesClearView;
  private View applyView;
  private View hideCloseView;

  @UiThread
  public GroupsFilterFragment_ViewBinding(final GroupsFilterFragment target, View source) {
    this.target = target;

    View view;
    target.llGroupsFilterCity = Utils.findRequiredViewAsType(source, R.id.ll_groups_filter_city, "field 'llGroupsFilterCity'", LinearLayout.class);
    target.etGroupsFilterCity = Utils.findRequiredViewAsType(source, R.id.et_groups_filter_city, "field 'etGroupsFilterCity'", EditText.class);
    target.itvGroupsFilterCity = Utils.findRequiredViewAsType(source, R.id.itv_groups_filter_city, "field 'itvGroupsFilterCity'", IconTextView.class);
    // The description names both the field and the handler method, because this one view fills the
    // field and also gets a click listener.
    view = Utils.findRequiredView(source, R.id.itv_groups_filter_city_clear, "field 'itvGroupsFilterCityClear' and method 'onGroupsFilterCityClearClick'");
    target.itvGroupsFilterCityClear = Utils.castView(view, R.id.itv_groups_filter_city_clear, "field 'itvGroupsFilterCityClear'", IconTextView.class);
    cityClearView = view;
    // DebouncingOnClickListener filters out rapid repeat clicks before calling doClick. The
    // clicked view is passed on, which the member-states clear handler relies on when it hides
    // that view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGroupsFilterCityClearClick(v);
      }
    });
    target.llGroupsFilterMemberStates = Utils.findRequiredViewAsType(source, R.id.ll_groups_filter_member_states, "field 'llGroupsFilterMemberStates'", LinearLayout.class);
    target.etGroupsFilterMemberStates = Utils.findRequiredViewAsType(source, R.id.et_groups_filter_member_states, "field 'etGroupsFilterMemberStates'", EditText.class);
    target.itvGroupsFilterMemberStates = Utils.findRequiredViewAsType(source, R.id.itv_groups_filter_member_states, "field 'itvGroupsFilterMemberStates'", IconTextView.class);
    view = Utils.findRequiredView(source, R.id.itv_groups_filter_member_states_clear, "field 'itvGroupsFilterMemberStatesClear' and method 'onGroupsFilterMemberStatesClearClick'");
    target.itvGroupsFilterMemberStatesClear = Utils.castView(view, R.id.itv_groups_filter_member_states_clear, "field 'itvGroupsFilterMemberStatesClear'", IconTextView.class);
    memberStatesClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGroupsFilterMemberStatesClearClick(v);
      }
    });
    target.etGroupsFilterActivities = Utils.findRequiredViewAsType(source, R.id.et_groups_filter_activities, "field 'etGroupsFilterActivities'", EditText.class);
    target.itvGroupsFilterActivities = Utils.findRequiredViewAsType(source, R.id.itv_groups_filter_activities, "field 'itvGroupsFilterActivities'", IconTextView.class);
    view = Utils.findRequiredView(source, R.id.itv_groups_filter_activities_clear, "field 'itvGroupsFilterActivitiesClear' and method 'onGroupsFilterActivitiesClearClick'");
    target.itvGroupsFilterActivitiesClear = Utils.castView(view, R.id.itv_groups_filter_activities_clear, "field 'itvGroupsFilterActivitiesClear'", IconTextView.class);
    activitiesClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGroupsFilterActivitiesClearClick(v);
      }
    });
    target.llGroupsFilterGroupRoles = Utils.findRequiredViewAsType(source, R.id.ll_groups_filter_group_roles, "field 'llGroupsFilterGroupRoles'", LinearLayout.class);
    target.etGroupsFilterGroupRoles = Utils.findRequiredViewAsType(source, R.id.et_groups_filter_group_roles, "field 'etGroupsFilterGroupRoles'", EditText.class);
    target.itvGroupsFilterGroupRoles = Utils.findRequiredViewAsType(source, R.id.itv_groups_filter_group_roles, "field 'itvGroupsFilterGroupRoles'", IconTextView.class);
    view = Utils.findRequiredView(source, R.id.itv_groups_filter_group_roles_clear, "field 'itvGroupsFilterGroupRolesClear' and method 'onGroupsFilterGroupRolesClearClick'");
    target.itvGroupsFilterGroupRolesClear = Utils.castView(view, R.id.itv_groups_filter_group_roles_clear, "field 'itvGroupsFilterGroupRolesClear'", IconTextView.class);
    groupRolesClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGroupsFilterGroupRolesClearClick(v);
      }
    });
    // Apply sends the filter to the host, so debouncing here keeps one tap from reporting the
    // filter twice.
    view = Utils.findRequiredView(source, R.id.btn_groups_filter_apply, "field 'btnGroupsFilterApply' and method 'onGroupsFilterApplyClick'");
    target.btnGroupsFilterApply = Utils.castView(view, R.id.btn_groups_filter_apply, "field 'btnGroupsFilterApply'", Button.class);
    applyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGroupsFilterApplyClick(v);
      }
    });
    target.scGroupsFilterHideClose = Utils.findRequiredViewAsType(source, R.id.sc_groups_filter_hide_close, "field 'scGroupsFilterHideClose'", SwitchCompat.class);
    // The row itself is clickable and toggles the switch inside it. The switch is bound only as a
    // field.
    view = Utils.findRequiredView(source, R.id.ll_groups_filter_hide_close, "field 'llGroupsFilterHideClose' and method 'onGroupsFilterHideCloseClick'");
    target.llGroupsFilterHideClose = Utils.castView(view, R.id.ll_groups_filter_hide_close, "field 'llGroupsFilterHideClose'", LinearLayout.class);
    hideCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGroupsFilterHideCloseClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupsFilterFragment target = this.target;
    // A second unbind fails fast instead of clearing an already cleared fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fragment's fields keeps it from holding views of a layout that is going away.
    // Any fragment code that touches these fields after unbind will see null.
    target.llGroupsFilterCity = null;
    target.etGroupsFilterCity = null;
    target.itvGroupsFilterCity = null;
    target.itvGroupsFilterCityClear = null;
    target.llGroupsFilterMemberStates = null;
    target.etGroupsFilterMemberStates = null;
    target.itvGroupsFilterMemberStates = null;
    target.itvGroupsFilterMemberStatesClear = null;
    target.etGroupsFilterActivities = null;
    target.itvGroupsFilterActivities = null;
    target.itvGroupsFilterActivitiesClear = null;
    target.llGroupsFilterGroupRoles = null;
    target.etGroupsFilterGroupRoles = null;
    target.itvGroupsFilterGroupRoles = null;
    target.itvGroupsFilterGroupRolesClear = null;
    target.btnGroupsFilterApply = null;
    target.scGroupsFilterHideClose = null;
    target.llGroupsFilterHideClose = null;

    // Listeners are removed so the views no longer refer back to the fragment through the
    // anonymous classes.
    cityClearView.setOnClickListener(null);
    cityClearView = null;
    memberStatesClearView.setOnClickListener(null);
    memberStatesClearView = null;
    activitiesClearView.setOnClickListener(null);
    activitiesClearView = null;
    groupRolesClearView.setOnClickListener(null);
    groupRolesClearView = null;
    applyView.setOnClickListener(null);
    applyView = null;
    hideCloseView.setOnClickListener(null);
    hideCloseView = null;
  }
}
