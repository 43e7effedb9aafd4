/*
 * Dialog base with an icon, a title, a subclass content area, and two buttons whose clicks go to
 * abstract negative and positive hooks. onCreateView inflates the dialog_icon_select frame, places
 * the layout from getLayoutResId in its content container, binds the views, and then applies
 * optional argument overrides. Those overrides set custom text on either button or hide the
 * negative one. Subclasses supply the layout, title, icon and both click actions.
 */
package ru.allazo.ui.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.joanzapata.iconify.widget.IconTextView;

import ru.allazo.R;

/**
 * Диалоговое окно с иконкой, заголовком и кнопками "Отмена", "Выбрать"
 */

public abstract class BaseIconTitleSelectDialogFragment extends BaseDialogFragment{

    @BindView(R.id.dialog_icon_select_tv)
    TextView tvDialogIconTitleSelect;
    @BindView(R.id.dialog_icon_select_itv)
    IconTextView itvDialogIconTitleSelect;
    @BindView(R.id.dialog_icon_select_select_tv)
    TextView tvDialogIconTitleSelectSelect;
    @BindView(R.id.dialog_icon_select_cancel_tv)
    TextView tvDialogIconTitleSelectCancel;

    FrameLayout selectContentContainer;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity(), R.style.DialogIconSlideAnimation);
    }

    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_icon_select, null);
        selectContentContainer = (FrameLayout) v.findViewById(R.id.dialog_icon_select_content);
        // Content is inflated before binding because subclass bindings, such as the alert message
        // view, look for their views inside it.
        inflater.inflate(getLayoutResId(), selectContentContainer, true);
        ButterKnife.bind(this, v);
        tvDialogIconTitleSelect.setText(getTitleText());
        itvDialogIconTitleSelect.setText(getIconText());
        // Each override applies only when its key is present. DIALOG_NEGATIVE_GONE hides the
        // cancel button by its presence alone, whatever its value, and a text key whose value is
        // null sets empty text.
        if (getArguments() != null) {
            if (getArguments().containsKey("DIALOG_NEGATIVE_TEXT")) {
                tvDialogIconTitleSelectCancel.setText(getArguments().getString("DIALOG_NEGATIVE_TEXT", ""));
            }
            if (getArguments().containsKey("DIALOG_NEGATIVE_GONE")) {
                tvDialogIconTitleSelectCancel.setVisibility(View.GONE);
            }
            if (getArguments().containsKey("DIALOG_POSITIVE_TEXT")) {
                tvDialogIconTitleSelectSelect.setText(getArguments().getString("DIALOG_POSITIVE_TEXT", ""));
            }
        }
        return v;
    }

    /**
     * Both click handlers only pass the click to the abstract hooks, which subclasses implement.
     */
    @OnClick(R.id.dialog_icon_select_cancel_tv)
    public void onDialogIconTitleSelectCancelClick(View v) {
        onNegativeClick();
    }

    @OnClick(R.id.dialog_icon_select_select_tv)
    public void onDialogIconTitleSelectSelectClick(View v) {
        onPositiveClick();
    }

    /**
     * Layout placed inside the frame's content container.
     */
    protected abstract int getLayoutResId();
    protected abstract String getTitleText();
    protected abstract String getIconText();
    protected abstract void onNegativeClick();
    protected abstract void onPositiveClick();
}
