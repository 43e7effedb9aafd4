/*
 * Builds a warning-style alert whose message and two button labels travel in the fragment
 * arguments, while the title comes from a string resource and the icon from a fixed markup string.
 */
package ru.allazo.ui.dialogs.alert;

import android.os.Bundle;
import android.support.annotation.NonNull;

import ru.allazo.R;
import ru.allazo.ui.dialogs.BaseActionAlertDialogFragment;

public class AttentionAlertDialogFragment extends BaseActionAlertDialogFragment {
    public static AttentionAlertDialogFragment newInstance(@NonNull String message, @NonNull String positiveButton, @NonNull String negativeButton) {
        AttentionAlertDialogFragment alertDialogFragment = new AttentionAlertDialogFragment();
        Bundle args = new Bundle();
        // Putting the strings in arguments rather than fields keeps them when the system recreates
        // the fragment.
        args.putString("ALERT_DIALOG_MESSAGE", message);
        args.putString("DIALOG_POSITIVE_TEXT", positiveButton);
        args.putString("DIALOG_NEGATIVE_TEXT", negativeButton);
        alertDialogFragment.setArguments(args);
        return alertDialogFragment;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.attention_alert_dialog_fragment_text);
    }

    @Override
    protected String getIconText() {
        return "{icon-warning @dimen/xlarge_icon_size}";
    }
}
