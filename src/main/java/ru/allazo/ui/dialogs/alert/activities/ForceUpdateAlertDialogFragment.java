/*
 * Shows an update notice that back presses and outside touches cannot close, with a single button
 * whose click calls onRead on the hosting activity. setCancelable is applied in onCreate and the
 * listener is resolved in onActivityCreated. An empty click handler on a view inside the layout
 * takes taps on that view.
 */
package ru.allazo.ui.dialogs.alert.activities;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import butterknife.OnClick;

import ru.allazo.R;
import ru.allazo.ui.dialogs.BaseAlertDialogFragment;

public class ForceUpdateAlertDialogFragment extends BaseAlertDialogFragment {
    private OnReadAlertListener readListener;

    public static ForceUpdateAlertDialogFragment newInstance(@NonNull String message, @NonNull String readButton) {
        ForceUpdateAlertDialogFragment forceUpdateAlertDialogFragment = new ForceUpdateAlertDialogFragment();
        Bundle args = new Bundle();
        args.putString("ALERT_DIALOG_MESSAGE", message);
        args.putString("DIALOG_POSITIVE_TEXT", readButton);
        // Only one label is stored; the negative flag is set as for the information alert.
        args.putBoolean("DIALOG_NEGATIVE_GONE", true);
        forceUpdateAlertDialogFragment.setArguments(args);
        return forceUpdateAlertDialogFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With cancelable false, back presses and touches outside leave the dialog open.
        setCancelable(false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            if (activity instanceof OnReadAlertListener) {
                readListener = (OnReadAlertListener) activity;
            }
        }
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.available_update_alert_dialog_fragment_text);
    }

    @Override
    protected void onPositiveClick() {
        // Neither button dismisses the dialog here, and with no listener a click does nothing at
        // all.
        if (readListener != null) {
            readListener.onRead();
        }
    }

    @Override
    protected void onNegativeClick() {
        // Mirrors the positive handler so that either button reports onRead.
        if (readListener != null) {
            readListener.onRead();
        }
    }

    @Override
    protected String getIconText() {
        return "{icon-warning @dimen/xlarge_icon_size}";
    }

    public interface OnReadAlertListener {
        void onRead();
    }

    /**
     * Bound by the view binding through a debounced listener; the empty body consumes the click
     * without any action.
     */
    @OnClick(R.id.force_update_alert_dialog_fragment_id)
    public void onProgressBarClick(View view) {
        // swallow click
    }
}
