/*
 * Asks the user to confirm logging out and passes a confirmed answer to the hosting activity. The
 * host becomes the listener in onActivityCreated only if it implements OnLogoutAlertListener. The
 * positive button then calls onLogoutConfirmed before dismissing, and the negative button just
 * dismisses. The title reuses the general confirmation string.
 */
package ru.allazo.ui.dialogs.alert.activities;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import ru.allazo.R;
import ru.allazo.ui.dialogs.BaseAlertDialogFragment;

public class LogoutAlertDialogFragment extends BaseAlertDialogFragment {
    /**
     * Null for hosts that do not implement the interface, in which case the positive button has no
     * effect.
     */
    private OnLogoutAlertListener listener;

    public static LogoutAlertDialogFragment newInstance(@NonNull String message, @NonNull String positiveButton, @NonNull String negativeButton) {
        LogoutAlertDialogFragment logoutAlertDialogFragment = new LogoutAlertDialogFragment();
        Bundle args = new Bundle();
        args.putString("ALERT_DIALOG_MESSAGE", message);
        args.putString("DIALOG_POSITIVE_TEXT", positiveButton);
        args.putString("DIALOG_NEGATIVE_TEXT", negativeButton);
        logoutAlertDialogFragment.setArguments(args);
        return logoutAlertDialogFragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            if (activity instanceof OnLogoutAlertListener) {
                listener = (OnLogoutAlertListener) activity;
            }
        }
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.confirm_alert_dialog_fragment_text);
    }

    @Override
    protected void onPositiveClick() {
        if (listener != null) {
            // The listener is called before dismiss, so the host reacts while the dialog is still
            // showing.
            listener.onLogoutConfirmed();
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
     * Implemented by the activity that hosts the dialog.
     */
    public interface OnLogoutAlertListener {
        void onLogoutConfirmed();
    }
}
