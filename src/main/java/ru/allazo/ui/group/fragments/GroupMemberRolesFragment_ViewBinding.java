/*
 * Connects the member-roles fragment to its inflated layout. The constructor finds the views by
 * id, stores two switches and the admin row in the fragment's fields, and attaches click listeners
 * to the admin row, the paymaster row, and the save and cancel buttons. Each listener forwards the
 * click to the matching handler method on the fragment. unbind reverses this, and the constructor
 * must run on the UI thread once the layout exists.
 */
package ru.allazo.ui.group.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.allazo.R;

public class GroupMemberRolesFragment_ViewBinding implements Unbinder {
  /**
   * Cleared to null by unbind, which is how a second unbind is detected.
   */
  private GroupMemberRolesFragment target;

  /**
   * The click-target views are kept only so unbind can detach their listeners; none of them is
   * exposed to the fragment except the admin row.
   */
  private View viewGroupMemberRolesAdmin;

  private View viewSave;

  private View viewCancel;

  private View viewGroupMemberRolesPaymaster;

  @UiThread
  public GroupMemberRolesFragment_ViewBinding(final GroupMemberRolesFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws with the quoted description if the id is missing or the view
    // is not a SwitchCompat, so a layout without either switch fails here rather than later.
    target.scGroupMemberRolesAdmin = Utils.findRequiredViewAsType(source, R.id.scGroupMemberRolesAdmin, "field 'scGroupMemberRolesAdmin'", SwitchCompat.class);
    target.scGroupMemberRolesPaymaster = Utils.findRequiredViewAsType(source, R.id.scGroupMemberRolesPaymaster, "field 'scGroupMemberRolesPaymaster'", SwitchCompat.class);
    // The admin row is both a fragment field and a click target, so it is looked up once as a
    // plain View and then cast for the field.
    view = Utils.findRequiredView(source, R.id.llGroupMemberRolesAdmin, "field 'llGroupMemberRolesAdmin' and method 'onGroupMemberRolesAdminClick'");
    target.llGroupMemberRolesAdmin = Utils.castView(view, R.id.llGroupMemberRolesAdmin, "field 'llGroupMemberRolesAdmin'", LinearLayout.class);
    viewGroupMemberRolesAdmin = view;
    // DebouncingOnClickListener drops clicks that arrive while an earlier one is still being
    // handled, so a double tap does not call the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGroupMemberRolesAdminClick(v);
      }
    });
    // Save and cancel have no fragment field; they are bound only for their click handlers.
    view = Utils.findRequiredView(source, R.id.btnGroupAddSave, "method 'onSaveClick'");
    viewSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSaveClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnGroupAddCancel, "method 'onCancelClick'");
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancelClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llGroupMemberRolesPaymaster, "method 'onGroupMemberRolesPaymasterClick'");
    viewGroupMemberRolesPaymaster = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGroupMemberRolesPaymasterClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupMemberRolesFragment target = this.target;
    // unbind may run only once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields lets the old views be released while the fragment lives on.
    target.scGroupMemberRolesAdmin = null;
    target.scGroupMemberRolesPaymaster = null;
    target.llGroupMemberRolesAdmin = null;

    // Listeners are removed before the references are dropped, so the views no longer hold the
    // fragment through their anonymous listeners.
    viewGroupMemberRolesAdmin.setOnClickListener(null);
    viewGroupMemberRolesAdmin = null;
    viewSave.setOnClickListener(null);
    viewSave = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
    viewGroupMemberRolesPaymaster.setOnClickListener(null);
    viewGroupMemberRolesPaymaster = null;
  }
}
