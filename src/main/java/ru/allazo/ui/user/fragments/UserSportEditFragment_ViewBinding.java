/*
 * Connects the fragment's view fields and click handlers to the inflated layout, and undoes that
 * in unbind. The constructor finds the progress layout, the list and the save button as required
 * views, and attaches click listeners that filter rapid repeat clicks to the save, add-sport and
 * cancel buttons, forwarding them to the matching fragment methods. The clicked views are kept in
 * fields so unbind can detach their listeners.
 */
package ru.allazo.ui.user.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.allazo.R;
import ru.allazo.ui.widget.ProgressLayout;

public class UserSportEditFragment_ViewBinding implements Unbinder {
    private UserSportEditFragment target;

    private View saveView;
    private View addActivitiesView;
    private View cancelView;

    @UiThread
    public UserSportEditFragment_ViewBinding(final UserSportEditFragment target, View source) {
        this.target = target;

        View view;
        target.plUserSportEdit = Utils.findRequiredViewAsType(source, R.id.plUserSportEdit, "field 'plUserSportEdit'", ProgressLayout.class);
        target.rvwUserSportEdit = Utils.findRequiredViewAsType(source, R.id.rvwUserSportEdit, "field 'rvwUserSportEdit'", RecyclerView.class);
        // The save button is both a bound field and a click target, so it is found once and then
        // cast.
        view = Utils.findRequiredView(source, R.id.btnUserSportEditSave, "field 'btnUserSportEditSave' and method 'onSaveClick'");
        target.btnUserSportEditSave = Utils.castView(view, R.id.btnUserSportEditSave, "field 'btnUserSportEditSave'", Button.class);
        saveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onSaveClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnAddSport, "method 'onAddActivitiesClick'");
        addActivitiesView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onAddActivitiesClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnUserSportEditCancel, "method 'onCancelClick'");
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onCancelClick(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        UserSportEditFragment target = this.target;
        // A second unbind throws, since the target is cleared on the first call.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        // Clearing the fragment's fields and the listeners drops references to the views of the
        // destroyed layout.
        target.plUserSportEdit = null;
        target.rvwUserSportEdit = null;
        target.btnUserSportEditSave = null;
        saveView.setOnClickListener(null);
        saveView = null;
        addActivitiesView.setOnClickListener(null);
        addActivitiesView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
    }
}
