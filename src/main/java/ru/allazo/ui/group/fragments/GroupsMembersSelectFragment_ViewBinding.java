/*
 * Looks up the fragment's list, swipe-refresh and empty-view fields in the inflated layout for
 * ButterKnife, after the base binding handles its own fields, and clears them again on unbind.
 */
package ru.allazo.ui.group.fragments;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import ru.allazo.uikit.R;
import ru.allazo.ui.BaseLoadingListFragment_ViewBinding;
import ru.allazo.ui.widget.CustomSwipeToRefreshLayout;
import ru.allazo.ui.widget.RecyclerViewEmpty;
import ru.allazo.ui.widget.ViewContentInfo;

public class GroupsMembersSelectFragment_ViewBinding extends BaseLoadingListFragment_ViewBinding {
    private GroupsMembersSelectFragment target;

    @UiThread
    public GroupsMembersSelectFragment_ViewBinding(GroupsMembersSelectFragment target, View source) {
        super(target, source);

        this.target = target;

        // Each lookup fails with an exception if the id is absent from the layout or has another
        // view type.
        target.rvwGroupsMembersSelect = Utils.findRequiredViewAsType(source, R.id.rvwGroupsMembersSelect, "field 'rvwGroupsMembersSelect'", RecyclerViewEmpty.class);
        target.srlGroupsMembersSelect = Utils.findRequiredViewAsType(source, R.id.srlGroupsMembersSelect, "field 'srlGroupsMembersSelect'", CustomSwipeToRefreshLayout.class);
        target.vwGroupsMembersSelectEmpty = Utils.findRequiredViewAsType(source, R.id.vwGroupsMembersSelectEmpty, "field 'vwGroupsMembersSelectEmpty'", ViewContentInfo.class);
    }

    @Override
    public void unbind() {
        GroupsMembersSelectFragment target = this.target;
        // A second unbind throws; the fields here are cleared before the base binding clears its
        // own.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvwGroupsMembersSelect = null;
        target.srlGroupsMembersSelect = null;
        target.vwGroupsMembersSelectEmpty = null;

        super.unbind();
    }
}
