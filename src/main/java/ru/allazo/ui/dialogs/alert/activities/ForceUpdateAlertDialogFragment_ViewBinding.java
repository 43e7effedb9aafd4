/*
 * Wires the forced-update dialog's click target: it finds the required view by id, forwards its
 * clicks to onProgressBarClick, and detaches the listener and drops references on unbind.
 */
package ru.allazo.ui.dialogs.alert.activities;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.allazo.R;
import ru.allazo.ui.dialogs.BaseAlertDialogFragment_ViewBinding;

public class ForceUpdateAlertDialogFragment_ViewBinding extends BaseAlertDialogFragment_ViewBinding {
    private ForceUpdateAlertDialogFragment target;

    /**
     * Kept so that unbind can detach the click listener from the same view it was set on.
     */
    private View progressBar;

    @UiThread
    public ForceUpdateAlertDialogFragment_ViewBinding(final ForceUpdateAlertDialogFragment target, View source) {
        super(target, source);

        this.target = target;

        progressBar = Utils.findRequiredView(source, R.id.force_update_alert_dialog_fragment_id, "method 'onProgressBarClick'");

        // DebouncingOnClickListener suppresses rapid repeated clicks, so a burst of taps calls the
        // handler once.
        progressBar.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onProgressBarClick(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            target = null;
            // Detaching the listener before dropping the references stops a late click from
            // reaching a cleared target.
            progressBar.setOnClickListener(null);
            progressBar = null;
            super.unbind();
        }
    }
}
