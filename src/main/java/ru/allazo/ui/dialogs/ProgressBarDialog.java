/*
 * Blur dialog that shows a loading layout and cannot be cancelled. It uses the icon slide style
 * and keeps its parent's blur behaviour, including dismissal when its view is touched.
 */
package ru.allazo.ui.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ru.allazo.R;

/**
 * Диалоговое окно с анимацией загрузки
 */

public class ProgressBarDialog extends BaseBlurDialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marked not cancelable in onCreate, before the dialog is built in onCreateDialog.
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_progress_bar, container, false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity(), R.style.DialogIconSlideAnimation);
    }

    @Override
    public void onDestroyView() {
        // With the dismiss message cleared before super.onDestroyView, dismissing the window
        // during teardown sends no dismiss message.
        if (getDialog() != null) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }
}
