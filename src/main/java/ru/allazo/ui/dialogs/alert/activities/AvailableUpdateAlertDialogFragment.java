/*
 * Asks the user whether to take an available update and reports a confirmed answer to the hosting
 * activity. The activity becomes the listener in onActivityCreated when it implements
 * OnUpdateAlertListener. The positive button then calls onUpdateConfirmed and closes the dialog,
 * while the negative button only closes it.
 */
package ru.allazo.ui.dialogs.alert.activities;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import ru.allazo.R;
import ru.allazo.ui.dialogs.BaseAlertDialogFragment;

public class AvailableUpdateAlertDialogFragment extends BaseAlertDialogFragment {
    /**
     * Stays null until onActivityCreated finds a host activity that implements the interface, and
     * stays null for any other host.
     */
    private OnUpdateAlertListener updateListener;

    public static AvailableUpdateAlertDialogFragment newInstance(@NonNull String message, @NonNull String positiveButton, @NonNull String negativeButton) {
        AvailableUpdateAlertDialogFragment updateAlertDialogFragment = new AvailableUpdateAlertDialogFragment();
        Bundle args = new Bundle();
        args.putString("ALERT_DIALOG_MESSAGE", message);
        args.putString("DIALOG_POSITIVE_TEXT", positiveButton);
        args.putString("DIALOG_NEGATIVE_TEXT", negativeButton);
        updateAlertDialogFragment.setArguments(args);
        return updateAlertDialogFragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            if (activity instanceof OnUpdateAlertListener) {
                updateListener = (OnUpdateAlertListener) activity;
            }
        }
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.available_update_alert_dialog_fragment_text);
    }

    @Override
    protected void onPositiveClick() {
        // With no listener, the positive click neither notifies nor dismisses, so the dialog stays
        // shown.
        if (updateListener != null) {
            updateListener.onUpdateConfirmed();
            dismiss();
        }
    }

    @Override
    protected void onNegativeClick() {
        dismiss();
    }

    @Override
    protected String getIconText() {
        return "{icon-warning @dimen/xlarge_icon_size}";
    }

    /**
     * Implemented by the hosting activity, not by a target fragment, to receive the confirmation.
     */
    public interface OnUpdateAlertListener {
        void onUpdateConfirmed();
    }
}
