/*
 * Connects the sum screen's views to GroupExpenseAllocationsSumFragment and routes user input to
 * it. The constructor looks up each required view by id, stores it in the fragment's matching
 * field and attaches listeners. Both radio buttons' check changes go to their handlers, and the
 * save and cancel clicks go to theirs. unbind clears the fields and detaches every listener, and
 * it may be called only once.
 */
package ru.allazo.ui.group.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatRadioButton;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.allazo.R;

public class GroupExpenseAllocationsSumFragment_ViewBinding implements Unbinder {
    /**
     * The bound fragment; it is set to null by unbind and checked there to reject a second call.
     */
    private GroupExpenseAllocationsSumFragment target;

    /**
     * These four views are kept only so that unbind can detach the listeners the constructor
     * attached.
     */
    private View equallyView;
    private View eachView;
    private View saveView;
    private View cancelView;

    /**
     * Each required lookup throws IllegalStateException with the quoted field or method name if
     * the id is missing or the view has the wrong type.
     */
    @UiThread
    public GroupExpenseAllocationsSumFragment_ViewBinding(final GroupExpenseAllocationsSumFragment target, View source) {
        this.target = target;

        View view;
        target.tvGroupExpenseAllocationsSum = Utils.findRequiredViewAsType(source, R.id.tvGroupExpenseAllocationsSum, "field 'tvGroupExpenseAllocationsSum'", TextView.class);
        view = Utils.findRequiredView(source, R.id.rbGroupExpenseAllocationsSumEqually, "field 'rbGroupExpenseAllocationsSumEqually' and method 'onGroupExpenseAllocationsSumEquallyChecked'");
        target.rbGroupExpenseAllocationsSumEqually = Utils.castView(view, R.id.rbGroupExpenseAllocationsSumEqually, "field 'rbGroupExpenseAllocationsSumEqually'", AppCompatRadioButton.class);
        equallyView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                target.onGroupExpenseAllocationsSumEquallyChecked(isChecked);
            }
        });
        view = Utils.findRequiredView(source, R.id.rbGroupExpenseAllocationsSumEach, "field 'rbGroupExpenseAllocationsSumEach' and method 'onGroupExpenseAllocationsSumEachChecked'");
        target.rbGroupExpenseAllocationsSumEach = Utils.castView(view, R.id.rbGroupExpenseAllocationsSumEach, "field 'rbGroupExpenseAllocationsSumEach'", AppCompatRadioButton.class);
        eachView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                target.onGroupExpenseAllocationsSumEachChecked(isChecked);
            }
        });
        target.rgGroupExpenseAllocationsSum = Utils.findRequiredViewAsType(source, R.id.rgGroupExpenseAllocationsSum, "field 'rgGroupExpenseAllocationsSum'", RadioGroup.class);
        target.tilGroupExpenseAllocationsSumEach = Utils.findRequiredViewAsType(source, R.id.tilGroupExpenseAllocationsSumEach, "field 'tilGroupExpenseAllocationsSumEach'", TextInputLayout.class);
        view = Utils.findRequiredView(source, R.id.btnGroupExpenseAllocationsSumSave, "field 'btnGroupExpenseAllocationsSumSave' and method 'onGroupExpenseAllocationsSumSaveClick'");
        target.btnGroupExpenseAllocationsSumSave = Utils.castView(view, R.id.btnGroupExpenseAllocationsSumSave, "field 'btnGroupExpenseAllocationsSumSave'", Button.class);
        saveView = view;
        // The debouncing listener filters rapid repeated taps, so a double tap does not start two
        // save jobs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onGroupExpenseAllocationsSumSaveClick(clickedView);
            }
        });
        target.etGroupExpenseAllocationsSumEach = Utils.findRequiredViewAsType(source, R.id.etGroupExpenseAllocationsSumEach, "field 'etGroupExpenseAllocationsSumEach'", EditText.class);
        target.tvGroupExpenseAllocationsSumPlayersCount = Utils.findRequiredViewAsType(source, R.id.tvGroupExpenseAllocationsSumPlayersCount, "field 'tvGroupExpenseAllocationsSumPlayersCount'", TextView.class);
        // The cancel button has no field in the fragment, so it is looked up as a plain View just
        // to attach the click handler.
        view = Utils.findRequiredView(source, R.id.btnGroupExpenseAllocationsSumCancel, "method 'onGroupExpenseAllocationsSumCancelClick'");
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onGroupExpenseAllocationsSumCancelClick(clickedView);
            }
        });
    }

    /**
     * This throws if the bindings were already cleared, so a doubled unbind in the fragment's
     * lifecycle shows up at once.
     */
    @Override
    @CallSuper
    public void unbind() {
        GroupExpenseAllocationsSumFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvGroupExpenseAllocationsSum = null;
        target.rbGroupExpenseAllocationsSumEqually = null;
        target.rbGroupExpenseAllocationsSumEach = null;
        target.rgGroupExpenseAllocationsSum = null;
        target.tilGroupExpenseAllocationsSumEach = null;
        target.btnGroupExpenseAllocationsSumSave = null;
        target.etGroupExpenseAllocationsSumEach = null;
        target.tvGroupExpenseAllocationsSumPlayersCount = null;

        ((CompoundButton) equallyView).setOnCheckedChangeListener(null);
        equallyView = null;
        ((CompoundButton) eachView).setOnCheckedChangeListener(null);
        eachView = null;
        saveView.setOnClickListener(null);
        saveView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
    }
}
