/*
 * Connects a SelectedUsersFragment to its inflated view. The constructor finds the list and the
 * done button in the source view, stores the list in the fragment, and routes button clicks to
 * onSelectedUsersDoneClick through a debouncing listener. unbind clears both the fragment's field
 * and the click listener, so the view tree no longer holds the fragment.
 */
package ru.allazo.ui.user.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.allazo.R;

public class SelectedUsersFragment_ViewBinding implements Unbinder {
    private SelectedUsersFragment target;

    private View doneView;

    @UiThread
    public SelectedUsersFragment_ViewBinding(final SelectedUsersFragment target, View source) {
        this.target = target;

        target.rvwSelectedUsers = Utils.findRequiredViewAsType(source, R.id.rvwSelectedUsers, "field 'rvwSelectedUsers'", RecyclerView.class);
        View view = Utils.findRequiredView(source, R.id.btnSelectedUsersDone, "method 'onSelectedUsersDoneClick'");
        // The button is kept in a field only so unbind can detach its click listener.
        doneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSelectedUsersDoneClick(v);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        SelectedUsersFragment target = this.target;
        // target is cleared on the first call, so a second unbind throws instead of running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvwSelectedUsers = null;

        doneView.setOnClickListener(null);
        doneView = null;
    }
}
