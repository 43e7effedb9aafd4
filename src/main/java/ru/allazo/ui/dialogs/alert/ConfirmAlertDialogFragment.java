/*
 * Builds a confirmation alert: the message and both button labels are stored in the arguments, the
 * title is read from the confirm string resource and the icon is the same warning markup as the
 * attention alert.
 */
package ru.allazo.ui.dialogs.alert;

import android.os.Bundle;
import android.support.annotation.NonNull;

import ru.allazo.R;
import ru.allazo.ui.dialogs.BaseActionAlertDialogFragment;

public class ConfirmAlertDialogFragment extends BaseActionAlertDialogFragment {

    public static ConfirmAlertDialogFragment newInstance(@NonNull String message, @NonNull String positiveButton, @NonNull String negativeButton) {
        ConfirmAlertDialogFragment alertDialogFragment = new ConfirmAlertDialogFragment();
        Bundle args = new Bundle();
        args.putString("ALERT_DIALOG_MESSAGE", message);
        args.putString("DIALOG_POSITIVE_TEXT", positiveButton);
        args.putString("DIALOG_NEGATIVE_TEXT", negativeButton);
        alertDialogFragment.setArguments(args);
        return alertDialogFragment;
    }

    @Override
    protected String getTitleText() {
        // getString needs the fragment attached to a context, so this must be called only while
        // attached.
        return getString(R.string.confirm_alert_dialog_fragment_text);
    }

    @Override
    protected String getIconText() {
        return "{icon-warning @dimen/xlarge_icon_size}";
    }
}
