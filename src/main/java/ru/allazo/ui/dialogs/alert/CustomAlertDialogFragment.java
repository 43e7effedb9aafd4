/*
 * Builds an alert whose title and icon are supplied by the caller instead of being fixed, storing
 * all five strings in the arguments and reading the title and icon back from them on demand.
 */
package ru.allazo.ui.dialogs.alert;

import android.os.Bundle;
import android.support.annotation.NonNull;

import ru.allazo.ui.dialogs.BaseActionAlertDialogFragment;

public class CustomAlertDialogFragment extends BaseActionAlertDialogFragment {

    public static CustomAlertDialogFragment newInstance(@NonNull String title, @NonNull String iconText, @NonNull String message, @NonNull String positiveButton, @NonNull String negativeButton) {
        CustomAlertDialogFragment alertDialogFragment = new CustomAlertDialogFragment();
        Bundle args = new Bundle();
        args.putString("ALERT_DIALOG_TITLE", title);
        args.putString("ALERT_DIALOG_ICON", iconText);
        args.putString("ALERT_DIALOG_MESSAGE", message);
        args.putString("DIALOG_POSITIVE_TEXT", positiveButton);
        args.putString("DIALOG_NEGATIVE_TEXT", negativeButton);
        alertDialogFragment.setArguments(args);
        return alertDialogFragment;
    }

    @Override
    protected String getTitleText() {
        // Falls back to an empty string when the fragment has no arguments or the title is
        // missing, so callers never get null here.
        return getArguments() != null ? getArguments().getString("ALERT_DIALOG_TITLE", "") : "";
    }

    @Override
    protected String getIconText() {
        // Uses the same fallback for the icon: an empty string when no icon markup was stored.
        return getArguments() != null ? getArguments().getString("ALERT_DIALOG_ICON", "") : "";
    }
}
