/*
 * Connects the group members fragment to its inflated layout. The constructor finds the pager, the
 * recycler strip, the action stripe and the cancel button, and stores them in the fragment's
 * fields. It attaches click listeners to the cancel and add buttons that forward to onCancelClick
 * and onAddClick. unbind reverses this and must be called only once.
 */
package ru.allazo.ui.group.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.allazo.R;
import ru.allazo.uikit.action_stripe_view.ActionStripeView;

public class GroupMembersFragment_ViewBinding implements Unbinder {
  private GroupMembersFragment target;

  /**
   * Kept only so unbind can remove the listeners.
   */
  private View viewGroupMembersCancel;

  private View viewGroupMembersAdd;

  @UiThread
  public GroupMembersFragment_ViewBinding(final GroupMembersFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws with its quoted description if the id is missing or has the
    // wrong type.
    target.vpGroupMembers = Utils.findRequiredViewAsType(source, R.id.vpGroupMembers, "field 'vpGroupMembers'", ViewPager.class);
    target.rwGroupMembers = Utils.findRequiredViewAsType(source, R.id.rwGroupMembers, "field 'rwGroupMembers'", RecyclerView.class);
    target.asvGroupMembers = Utils.findRequiredViewAsType(source, R.id.asvGroupMembers, "field 'asvGroupMembers'", ActionStripeView.class);
    // Cancel is both a field (the fragment changes its text) and a click target, so it is found
    // once and then cast.
    view = Utils.findRequiredView(source, R.id.btnGroupMembersCancel, "field 'btnGroupMembersCancel' and method 'onCancelClick'");
    target.btnGroupMembersCancel = Utils.castView(view, R.id.btnGroupMembersCancel, "field 'btnGroupMembersCancel'", Button.class);
    viewGroupMembersCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancelClick(v);
      }
    });
    // Add has no fragment field and is bound only for its handler.
    view = Utils.findRequiredView(source, R.id.btnGroupMembersAdd, "method 'onAddClick'");
    viewGroupMembersAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupMembersFragment target = this.target;
    // A second unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vpGroupMembers = null;
    target.rwGroupMembers = null;
    target.asvGroupMembers = null;
    target.btnGroupMembersCancel = null;

    // Listeners are detached before the references are dropped, so the buttons stop pointing back
    // at the fragment.
    viewGroupMembersCancel.setOnClickListener(null);
    viewGroupMembersCancel = null;
    viewGroupMembersAdd.setOnClickListener(null);
    viewGroupMembersAdd = null;
  }
}
