/*
 * Builds a one-button information alert that stores only the message and positive label plus the
 * DIALOG_NEGATIVE_GONE flag; the title and icon come from a resource and fixed markup.
 */
package ru.allazo.ui.dialogs.alert;

import android.os.Bundle;
import android.support.annotation.NonNull;

import ru.allazo.R;
import ru.allazo.ui.dialogs.BaseActionAlertDialogFragment;

public class InfoAlertDialogFragment extends BaseActionAlertDialogFragment {
    public static InfoAlertDialogFragment newInstance(@NonNull String message, @NonNull String positiveButton) {
        InfoAlertDialogFragment alertDialogFragment = new InfoAlertDialogFragment();
        Bundle args = new Bundle();
        args.putString("ALERT_DIALOG_MESSAGE", message);
        args.putString("DIALOG_POSITIVE_TEXT", positiveButton);
        // Set in place of a negative label; DIALOG_NEGATIVE_TEXT is never written for this dialog.
        args.putBoolean("DIALOG_NEGATIVE_GONE", true);
        alertDialogFragment.setArguments(args);
        return alertDialogFragment;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.info_alert_dialog_fragment_text);
    }

    @Override
    protected String getIconText() {
        return "{icon-information2 @dimen/xlarge_icon_size}";
    }
}
