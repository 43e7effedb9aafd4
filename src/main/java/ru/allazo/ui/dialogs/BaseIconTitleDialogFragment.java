/*
 * Dialog base that wraps a subclass content layout in a common frame with an icon and a title.
 * onCreateView inflates the dialog_icon frame, inflates the subclass layout into the frame's
 * content container, binds the views, and fills the title and icon from the abstract getters.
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

import com.joanzapata.iconify.widget.IconTextView;

import ru.allazo.R;

/**
 * Диалоговое окно с иконкой и заголовком
 */

public abstract class BaseIconTitleDialogFragment extends BaseDialogFragment {

    @BindView(R.id.dialog_icon_tv)
    TextView tvDialogIconTitle;
    @BindView(R.id.dialog_icon_itv)
    IconTextView itvDialogIconTitle;
    FrameLayout contentContainer;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Unlike the parent's dialog, this one uses the icon slide style and leaves the window
        // background unchanged.
        return new Dialog(getActivity(), R.style.DialogIconSlideAnimation);
    }

    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent, so no container's layout params are applied to the frame
        // root; the lint check is suppressed above for this reason.
        View v = inflater.inflate(R.layout.dialog_icon, null);
        contentContainer = (FrameLayout) v.findViewById(R.id.dialog_icon_content);
        // Attached directly to the container, so the content layout's params are resolved against
        // the FrameLayout.
        inflater.inflate(getContentLayoutId(), contentContainer, true);
        // Binding comes after both inflations so that views in the content layout are present. The
        // title and icon views must exist in the frame, or binding throws.
        ButterKnife.bind(this, v);
        tvDialogIconTitle.setText(getDialogTitle());
        itvDialogIconTitle.setText(getDialogIcon());
        return v;
    }

    protected abstract int getContentLayoutId();
    protected abstract String getDialogTitle();
    protected abstract String getDialogIcon();
}
