/*
 * Connects the allocations list screen's views to its fragment and routes user input to it. The
 * constructor looks up each view by id, assigns it to the fragment's field and attaches listeners.
 * The set-sum button's clicks go to onGroupExpenseAllocationsSetSumClick, and the "all" checkbox's
 * state changes go to onGroupExpenseAllocationsAllChecked. unbind reverses all of this and may be
 * called only once.
 */
package ru.allazo.ui.group.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.allazo.R;
import ru.allazo.uikit.action_stripe_view.ActionStripeView;

public class GroupExpenseAllocationsFragment_ViewBinding implements Unbinder {
    /**
     * The fragment being bound; it is null after unbind, and that is how a second unbind call is
     * detected.
     */
    private GroupExpenseAllocationsFragment target;

    /**
     * Kept only so that unbind can remove the click listener from the same view the constructor
     * found.
     */
    private View setSumView;
    private View allCheckBoxView;

    /**
     * Each required lookup throws IllegalStateException naming the field or method if the layout
     * lacks the id or the view has the wrong type, so a layout change surfaces at bind time rather
     * than as a later null.
     */
    @UiThread
    public GroupExpenseAllocationsFragment_ViewBinding(final GroupExpenseAllocationsFragment target, View source) {
        this.target = target;

        View view;
        target.rvwGroupExpenseAllocations = Utils.findRequiredViewAsType(source, R.id.rvwGroupExpenseAllocations, "field 'rvwGroupExpenseAllocations'", RecyclerView.class);
        target.asvGroupExpenseAllocations = Utils.findRequiredViewAsType(source, R.id.asvGroupExpenseAllocations, "field 'asvGroupExpenseAllocations'", ActionStripeView.class);
        view = Utils.findRequiredView(source, R.id.btnGroupExpenseAllocationsSetSum, "field 'btnGroupExpenseAllocationsSetSum' and method 'onGroupExpenseAllocationsSetSumClick'");
        target.btnGroupExpenseAllocationsSetSum = Utils.castView(view, R.id.btnGroupExpenseAllocationsSetSum, "field 'btnGroupExpenseAllocationsSetSum'", Button.class);
        setSumView = view;
        // DebouncingOnClickListener filters rapid repeated taps, so a double tap on the button
        // runs the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onGroupExpenseAllocationsSetSumClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.chbGroupExpenseAllocationsAll, "field 'chbGroupExpenseAllocationsAll' and method 'onGroupExpenseAllocationsAllChecked'");
        target.chbGroupExpenseAllocationsAll = Utils.castView(view, R.id.chbGroupExpenseAllocationsAll, "field 'chbGroupExpenseAllocationsAll'", AppCompatCheckBox.class);
        allCheckBoxView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                target.onGroupExpenseAllocationsAllChecked(isChecked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        GroupExpenseAllocationsFragment target = this.target;
        // A second call fails instead of silently doing nothing, which exposes a doubled unbind in
        // the fragment's lifecycle.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvwGroupExpenseAllocations = null;
        target.asvGroupExpenseAllocations = null;
        target.btnGroupExpenseAllocationsSetSum = null;
        target.chbGroupExpenseAllocationsAll = null;

        // Removing the listeners stops the views from calling into the fragment after its fields
        // have been cleared.
        setSumView.setOnClickListener(null);
        setSumView = null;
        ((CompoundButton) allCheckBoxView).setOnCheckedChangeListener(null);
        allCheckBoxView = null;
    }
}
