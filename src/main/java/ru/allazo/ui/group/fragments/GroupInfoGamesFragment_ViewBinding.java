/*
 * Binds GroupInfoGamesFragment's RecyclerView for ButterKnife: the constructor finds
 * rvwGroupInfoGames in the inflated view and throws if it is missing or of another type, and
 * unbind clears both the target and the field and throws when called a second time.
 */
package ru.allazo.ui.group.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.allazo.R;

public class GroupInfoGamesFragment_ViewBinding implements Unbinder {
    private GroupInfoGamesFragment target;

    @UiThread
    public GroupInfoGamesFragment_ViewBinding(GroupInfoGamesFragment target, View source) {
        this.target = target;

        target.rvwGroupInfoGames = Utils.findRequiredViewAsType(source, R.id.rvwGroupInfoGames, "field 'rvwGroupInfoGames'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GroupInfoGamesFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvwGroupInfoGames = null;
    }
}
