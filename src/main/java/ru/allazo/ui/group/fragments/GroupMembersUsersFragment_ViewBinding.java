/*
 * Binds the five views of the add-members screen to the fragment's fields and wires the Cancel and
 * Save buttons to their click methods, then undoes both on unbind. It implements Unbinder directly
 * with no base binding to chain to. It keeps its own references to the two buttons so it can
 * detach their listeners later.
 */
package ru.allazo.ui.group.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.allazo.R;
import ru.allazo.ui.widget.ProgressLayout;
import ru.allazo.ui.widget.RecyclerViewEmpty;
import ru.allazo.ui.widget.ViewContentInfo;
import ru.allazo.uikit.action_stripe_view.ActionStripeView;

public class GroupMembersUsersFragment_ViewBinding implements Unbinder {
    private GroupMembersUsersFragment target;

    /**
     * The buttons are kept so unbind can remove the click listeners that point back at the
     * fragment.
     */
    private View viewCancel;
    private View viewSave;

    @UiThread
    public GroupMembersUsersFragment_ViewBinding(final GroupMembersUsersFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if a view is missing from the layout or has a different
        // type, so the layout must contain every id bound here.
        target.rvwGroupMembersUsers = Utils.findRequiredViewAsType(source, R.id.rvwGroupMembersUsers, "field 'rvwGroupMembersUsers'", RecyclerViewEmpty.class);
        target.plGroupMembersUsers = Utils.findRequiredViewAsType(source, R.id.plGroupMembersUsers, "field 'plGroupMembersUsers'", ProgressLayout.class);
        target.vwGroupMembersUsersEmpty = Utils.findRequiredViewAsType(source, R.id.vwGroupMembersUsersEmpty, "field 'vwGroupMembersUsersEmpty'", ViewContentInfo.class);
        target.asvGroupMembersUsers = Utils.findRequiredViewAsType(source, R.id.asvGroupMembersUsers, "field 'asvGroupMembersUsers'", ActionStripeView.class);
        target.chbGroupMembersUsersAll = Utils.findRequiredViewAsType(source, R.id.chbGroupMembersUsersAll, "field 'chbGroupMembersUsersAll'", AppCompatCheckBox.class);
        viewCancel = Utils.findRequiredView(source, R.id.btnGroupMembersUsersCancel, "method 'onGroupMembersUsersCancelClick'");
        // DebouncingOnClickListener filters rapid repeated clicks, so a quick double tap on a
        // button is handled once.
        viewCancel.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View view) {
                target.onGroupMembersUsersCancelClick(view);
            }
        });
        viewSave = Utils.findRequiredView(source, R.id.btnGroupMembersUsersSave, "method 'onGroupMembersUsersSaveClick'");
        viewSave.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View view) {
                target.onGroupMembersUsersSaveClick(view);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        GroupMembersUsersFragment target = this.target;
        // A second call to unbind throws instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvwGroupMembersUsers = null;
        target.plGroupMembersUsers = null;
        target.vwGroupMembersUsersEmpty = null;
        target.asvGroupMembersUsers = null;
        target.chbGroupMembersUsersAll = null;

        // Listeners are removed as well as the fields, so the button views no longer reference the
        // fragment.
        viewCancel.setOnClickListener(null);
        viewCancel = null;
        viewSave.setOnClickListener(null);
        viewSave = null;
    }
}
