package ru.allazo.ui.dialogs.text;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.BindView;

import ru.allazo.R;
import ru.allazo.ui.dialogs.BaseIconTitleSelectDialogFragment;

/**
 * Диалог запроса у пользователя строки текста.
 */
public class ChooseTextDialogFragment extends BaseIconTitleSelectDialogFragment {

    /**
     * Вьюха, содержащая текст, введенный пользователем.
     */
    @BindView(R.id.etChooseText)
    EditText etChooseText;

    /**
     * Листенер ввода текста.
     */
    private OnTextChooseListener listener;

    /**
     * Создает новый экземпляр диалога.
     *
     * @param title  Заголовок.
     * @param hint   Подсказка в поле ввода текста.
     * @param text   Текст.
     * @param length Максимально допустимая длина строки.
     * @param ok     Текст кнопки «ОК».
     * @param cancel Текст кнопки «Отмена».
     * @return Новый экземпляр диалога.
     */
    public static ChooseTextDialogFragment newInstance(String title, String hint, String text, @Nullable Integer length, String ok, String cancel) {
        ChooseTextDialogFragment fragment = new ChooseTextDialogFragment();
        Bundle args = new Bundle();
        args.putString("TEXT_DIALOG_TITLE", title);
        args.putString("DIALOG_POSITIVE_TEXT", ok);
        args.putString("DIALOG_NEGATIVE_TEXT", cancel);
        if (hint != null) args.putString("TEXT_DIALOG_HINT", hint);
        if (text != null) args.putString("TEXT_DIALOG_TEXT", text);
        // A null, zero or negative length is not stored, so the field gets no length filter. For
        // example, a length of 0 leaves input unlimited.
        if (length != null) if (length > 0) args.putInt("TEXT_DIALOG_MAX_LENGTH", length);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = super.onCreateView(inflater, container, savedInstanceState);
        if (getArguments().containsKey("TEXT_DIALOG_HINT")) {
            etChooseText.setHint(getArguments().getString("TEXT_DIALOG_HINT"));
        }
        if (getArguments().containsKey("TEXT_DIALOG_MAX_LENGTH")) {
            // Replaces any filters already on the field with this single length filter.
            etChooseText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(getArguments().getInt("TEXT_DIALOG_MAX_LENGTH"))});
        }
        // Initial text is set only on first creation, so after recreation the EditText keeps what
        // the user had typed.
        if (savedInstanceState == null) {
            if (getArguments().containsKey("TEXT_DIALOG_TEXT")) {
                etChooseText.setText(getArguments().getString("TEXT_DIALOG_TEXT"));
            }
        }
        return result;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final Fragment fragment = getTargetFragment();
        if (fragment != null) {
            if (fragment instanceof OnTextChooseListener) {
                listener = (OnTextChooseListener) fragment;
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getTitleText() {
        return getArguments().getString("TEXT_DIALOG_TITLE");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onPositiveClick() {
        if (listener != null) {
            // Text is trimmed: "  abc " is delivered as "abc", and whitespace-only input as "".
            // Without a listener, OK leaves the dialog open.
            listener.onTextChosen(etChooseText.getText().toString().trim());
            dismiss();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onNegativeClick() {
        dismiss();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_choose_text;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getIconText() {
        return "{icon-pencil @dimen/large_icon_size}";
    }

    /**
     * callback, сообщающий о том, что пользователь ввел любой текст.
     */
    public interface OnTextChooseListener {
        /**
         * callback, сообщающий о том, что пользователь ввел любой текст.
         *
         * @param text строка, которую пользователь ввел.
         */
        void onTextChosen(String text);
    }
}
