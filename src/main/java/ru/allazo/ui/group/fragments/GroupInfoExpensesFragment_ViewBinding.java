/*
 * Connects GroupInfoExpensesFragment to its layout: the constructor finds the required
 * RecyclerView by id in the given view and stores it in the fragment's field, and unbind clears
 * that field. The target is dropped before clearing, so a second unbind throws.
 */
package ru.allazo.ui.group.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.allazo.R;

public class GroupInfoExpensesFragment_ViewBinding implements Unbinder {
    private GroupInfoExpensesFragment target;

    @UiThread
    public GroupInfoExpensesFragment_ViewBinding(GroupInfoExpensesFragment target, View source) {
        this.target = target;

        target.rvwGroupInfoExpenses = Utils.findRequiredViewAsType(source, R.id.rvwGroupInfoExpenses, "field 'rvwGroupInfoExpenses'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GroupInfoExpensesFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvwGroupInfoExpenses = null;
    }
}
