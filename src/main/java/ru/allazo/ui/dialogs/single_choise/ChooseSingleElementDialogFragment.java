/*
 * Shows a list of strings taken from the fragment arguments and passes the one the user taps to
 * the target fragment. The title, icon and elements are all read from arguments under
 * DIALOG_TITLE, DIALOG_ICON and DIALOG_ELEMENTS. onCreateDialog loads the elements before the base
 * class builds the dialog. onActivityCreated, which runs later, wraps them in the adapter and
 * resolves the listener. The adapter then calls back into onItemClick with the tapped position.
 */
package ru.allazo.ui.dialogs.single_choise;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import butterknife.BindView;

import java.util.List;

import ru.allazo.R;
import ru.allazo.ui.dialogs.BaseIconTitleDialogFragment;

/**
 * Диалог выбора одного элемента из списка
 */
public class ChooseSingleElementDialogFragment extends BaseIconTitleDialogFragment implements ChooseSingleElementAdapter.OnItemClickListener {

    /**
     * Список выбора.
     */
    @BindView(R.id.lwChooseSingleElement)
    ListView lwChooseSingleElement;

    /**
     * Список выбора
     */
    private List<String> elements;


    /**
     * Колбэк выбора одного элемента
     */
    private OnSingleElementChooseListener listener;

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getDialogTitle() {
        return getArguments().getString("DIALOG_TITLE");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Read before super so the list exists by the time onActivityCreated builds the adapter;
        // Bundle returns null here if the key was never put.
        elements = getArguments().getStringArrayList("DIALOG_ELEMENTS");
        return super.onCreateDialog(savedInstanceState);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getDialogIcon() {
        return getArguments().getString("DIALOG_ICON");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ChooseSingleElementAdapter adapter = new ChooseSingleElementAdapter(getActivity(), elements, this);
        lwChooseSingleElement.setAdapter(adapter);

        // The listener comes only from the target fragment, and only when it implements the
        // interface; otherwise it stays null and taps have no effect.
        final Fragment fragment = getTargetFragment();
        if (fragment != null) {
            if (fragment instanceof OnSingleElementChooseListener) {
                listener = (OnSingleElementChooseListener) fragment;
            }
        }
    }

    @Override
    public void onItemClick(int location) {
        // Positions outside 0..size-1 are ignored; with three elements, location 3 or -1 does
        // nothing.
        if (location >= 0 && location < elements.size()) {
            if (listener != null) {
                listener.onElementChosen(elements.get(location));
                dismiss();
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected int getContentLayoutId() {
        return R.layout.dialog_choose_single_element;
    }


    /* CALLBACKS INTERFACES */


    /**
     * Интерфейс колбэка выбора одного элемента
     */
    public interface OnSingleElementChooseListener {

        /**
         * Колбэк выбора одного элемента
         *
         * @param element выбранный элемент.
         */
        void onElementChosen(String element);
    }
}
