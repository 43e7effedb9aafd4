/*
 * Alert dialog base that passes its button presses and its cancellation on to a listener. In
 * onActivityCreated the listener is taken from the target fragment when one is set, and otherwise
 * from the host activity. It stays null if the chosen object does not implement
 * OnActionAlertListener. The positive and negative hooks declared by the select-dialog base call
 * into it, and onCancel reports onCancelled.
 */
package ru.allazo.ui.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * Диалоговое окно с заголовком, текстом и кнопками, доступны колбэки
 */

public abstract class BaseActionAlertDialogFragment extends BaseAlertDialogFragment {
    private OnActionAlertListener listener;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Fragment fragment = getTargetFragment();

        // A target fragment takes priority: if one is set but is not a listener, the activity is
        // not consulted and the listener stays null.
        if (fragment != null) {
            if (fragment instanceof OnActionAlertListener) {
                listener = (OnActionAlertListener) fragment;
            }
        } else {
            FragmentActivity activity = getActivity();
            if (activity != null && activity instanceof OnActionAlertListener) {
                listener = (OnActionAlertListener) activity;
            }
        }
    }

    @Override
    protected void onPositiveClick() {
        // Dismisses only when a listener is attached, so without one the positive button leaves
        // the dialog open.
        if (listener != null) {
            listener.onPositive();
            dismiss();
        }
    }

    @Override
    protected void onNegativeClick() {
        if (listener != null) {
            listener.onNegative();
        }
        // Unlike the positive path, the dialog is dismissed whether or not a listener exists.
        dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener != null) {
            listener.onCancelled();
        }
    }

    public interface OnActionAlertListener {
        void onPositive();

        void onNegative();

        void onCancelled();
    }
}
