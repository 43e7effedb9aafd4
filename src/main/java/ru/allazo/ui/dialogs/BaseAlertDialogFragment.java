/*
 * Alert dialog base that puts a message text inside the icon, title and buttons frame, using
 * dialog_alert as the inner content layout. The message is read from the arguments, its newlines
 * are turned into HTML line breaks, and it is shown as formatted text.
 */
package ru.allazo.ui.dialogs;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import ru.allazo.MyTextUtils;
import ru.allazo.R;

/**
 * Диалоговое окно с заголовком, текстом и кнопками
 */

public abstract class BaseAlertDialogFragment extends BaseIconTitleSelectDialogFragment {

    @BindView(R.id.alert_dialog_message)
    protected TextView tvAlertDialogMessage;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);


        // With no arguments the message view keeps whatever the layout sets. A missing key yields
        // the empty default, so replaceAll never runs on null.
        if (getArguments() != null) {
            // Turning \n into <br> keeps the line breaks once the text is parsed as HTML; for
            // example "a\nb" becomes "a<br>b".
            String alertDialogMessage = getArguments().getString("ALERT_DIALOG_MESSAGE", "")
                    .replaceAll("\n", "<br>");
            tvAlertDialogMessage.setText(MyTextUtils.fromHtml(alertDialogMessage));
        }

        return v;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_alert;
    }
}
