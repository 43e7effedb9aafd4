/*
 * Connects the fragment's annotated fields and click handlers to views in the inflated layout, and
 * later undoes that. The constructor looks up each required view, casts it to the field's type,
 * and gives the save button, the photo and the cancel button debounced click listeners that call
 * the fragment's handler methods. Those three views are kept so unbind can detach their listeners.
 * unbind also clears every bound field and the target, so it may run only once.
 */
package ru.allazo.ui.group.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.allazo.R;
import ru.allazo.uikit.photo_with_icon.PhotoWithIcon;

public class GroupExpensePaymentsFragment_ViewBinding implements Unbinder {
    private GroupExpensePaymentsFragment target;

    /**
     * These views are kept so unbind can remove their listeners. The cancel button has no field on
     * the fragment, and only cancelButtonView holds it.
     */
    private View saveButtonView;
    private View photoView;
    private View cancelButtonView;

    @UiThread
    public GroupExpensePaymentsFragment_ViewBinding(final GroupExpensePaymentsFragment target, View source) {
        this.target = target;

        View view;
        // Each lookup is required: a missing view, or one of the wrong type, fails while binding,
        // and the quoted field text appears in the error.
        target.etGroupExpensePayments = Utils.findRequiredViewAsType(source, R.id.etGroupExpensePayments, "field 'etGroupExpensePayments'", EditText.class);
        view = Utils.findRequiredView(source, R.id.btnGroupExpensePaymentsSave, "field 'btnGroupExpensePaymentsSave' and method 'onGroupExpensePaymentsSaveClick'");
        target.btnGroupExpensePaymentsSave = Utils.castView(view, R.id.btnGroupExpensePaymentsSave, "field 'btnGroupExpensePaymentsSave'", Button.class);
        saveButtonView = view;
        // The debouncing listener ignores a click that follows another too closely, so a quick
        // double tap on Save calls the handler only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onGroupExpensePaymentsSaveClick(v);
            }
        });
        target.tvGroupExpensePaymentsNickname = Utils.findRequiredViewAsType(source, R.id.tvGroupExpensePaymentsNickname, "field 'tvGroupExpensePaymentsNickname'", TextView.class);
        target.tvGroupExpensePaymentsName = Utils.findRequiredViewAsType(source, R.id.tvGroupExpensePaymentsName, "field 'tvGroupExpensePaymentsName'", TextView.class);
        target.tvGroupExpensePaymentsSum = Utils.findRequiredViewAsType(source, R.id.tvGroupExpensePaymentsSum, "field 'tvGroupExpensePaymentsSum'", TextView.class);
        target.tvGroupExpensePaymentsExpense = Utils.findRequiredViewAsType(source, R.id.tvGroupExpensePaymentsExpense, "field 'tvGroupExpensePaymentsExpense'", TextView.class);
        view = Utils.findRequiredView(source, R.id.pwiGroupExpensePayments, "field 'pwiGroupExpensePayments' and method 'onGroupExpensePaymentsClick'");
        target.pwiGroupExpensePayments = Utils.castView(view, R.id.pwiGroupExpensePayments, "field 'pwiGroupExpensePayments'", PhotoWithIcon.class);
        photoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onGroupExpensePaymentsClick(v);
            }
        });
        target.llGroupExpensePaymentsBalance = Utils.findRequiredViewAsType(source, R.id.llGroupExpensePaymentsBalance, "field 'llGroupExpensePaymentsBalance'", LinearLayout.class);
        target.tvGroupExpensePaymentsBalance = Utils.findRequiredViewAsType(source, R.id.tvGroupExpensePaymentsBalance, "field 'tvGroupExpensePaymentsBalance'", TextView.class);
        // The cancel button is bound only for its click handler, not to a field.
        cancelButtonView = Utils.findRequiredView(source, R.id.btnGroupExpensePaymentsCancel, "method 'onGroupExpensePaymentsCancelClick'");
        cancelButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onGroupExpensePaymentsCancelClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        GroupExpensePaymentsFragment target = this.target;
        // A second unbind finds the target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etGroupExpensePayments = null;
        target.btnGroupExpensePaymentsSave = null;
        target.tvGroupExpensePaymentsNickname = null;
        target.tvGroupExpensePaymentsName = null;
        target.tvGroupExpensePaymentsSum = null;
        target.tvGroupExpensePaymentsExpense = null;
        target.pwiGroupExpensePayments = null;
        target.llGroupExpensePaymentsBalance = null;
        target.tvGroupExpensePaymentsBalance = null;

        // Removing the listeners drops the anonymous listeners' references to the fragment held by
        // these views.
        saveButtonView.setOnClickListener(null);
        saveButtonView = null;
        photoView.setOnClickListener(null);
        photoView = null;
        cancelButtonView.setOnClickListener(null);
        cancelButtonView = null;
    }
}
