/*
 * Binds the three views of the members list layout to the fragment's fields after the base binding
 * binds its own, and clears them again on unbind.
 */
package ru.allazo.ui.group.fragments;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import ru.allazo.R;
import ru.allazo.ui.BaseLoadingListFragment_ViewBinding;
import ru.allazo.ui.widget.CustomSwipeToRefreshLayout;
import ru.allazo.ui.widget.RecyclerViewEmpty;
import ru.allazo.ui.widget.ViewContentInfo;

public class GroupMembersMembersFragment_ViewBinding extends BaseLoadingListFragment_ViewBinding {
    private GroupMembersMembersFragment target;

    @UiThread
    public GroupMembersMembersFragment_ViewBinding(GroupMembersMembersFragment target, View source) {
        // The base binding runs first, so the base class's views are bound before these.
        super(target, source);

        this.target = target;

        target.rvwGroupMembersMembers = Utils.findRequiredViewAsType(source, R.id.rvwGroupMembersMembers, "field 'rvwGroupMembersMembers'", RecyclerViewEmpty.class);
        target.srlGroupMembersMembers = Utils.findRequiredViewAsType(source, R.id.srlGroupMembersMembers, "field 'srlGroupMembersMembers'", CustomSwipeToRefreshLayout.class);
        target.vwGroupMembersMembersEmpty = Utils.findRequiredViewAsType(source, R.id.vwGroupMembersMembersEmpty, "field 'vwGroupMembersMembersEmpty'", ViewContentInfo.class);
    }

    @Override
    public void unbind() {
        GroupMembersMembersFragment target = this.target;
        // A second call to unbind throws instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvwGroupMembersMembers = null;
        target.srlGroupMembersMembers = null;
        target.vwGroupMembersMembersEmpty = null;

        // This class clears its own fields before the base class unbinds its part.
        super.unbind();
    }
}
