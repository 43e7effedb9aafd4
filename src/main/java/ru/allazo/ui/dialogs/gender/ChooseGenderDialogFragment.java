/*
 * Offers a male or a female choice and reports it to the target fragment, which must implement
 * OnGenderChooseListener; the matching view binding class wires the click handlers. The listener
 * is resolved in onActivityCreated, so with no such target a click neither reports nor dismisses.
 */
package ru.allazo.ui.dialogs.gender;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import butterknife.OnClick;

import ru.allazo.R;
import ru.allazo.model.User;
import ru.allazo.ui.dialogs.BaseIconTitleDialogFragment;

public class ChooseGenderDialogFragment
        extends BaseIconTitleDialogFragment {

    private OnGenderChooseListener listener;

    @Override
    protected String getDialogTitle() {
        return getString(R.string.dialog_activity_source_icon_name_choose_gender_key);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Only a target fragment that implements the interface becomes the listener; otherwise it
        // stays null.
        final Fragment targetFragment = getTargetFragment();
        if ((targetFragment != null) && (targetFragment instanceof OnGenderChooseListener))
            listener = (OnGenderChooseListener)targetFragment;
    }

    @OnClick(R.id.llChooseGenderMale)
    public void onChooseGenderMaleClick(View view) {
        // Dismisses only after the listener is told, so with no listener the dialog stays open.
        if (listener != null) {
            listener.onGenderChosen(User.GENDER.MALE);
            dismiss();
        }
    }

    @OnClick(R.id.llChooseGenderFemale)
    public void onChooseGenderFemaleClick(View view) {
        if (listener != null) {
            listener.onGenderChosen(User.GENDER.FEMALE);
            dismiss();
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.dialog_choose_gender;
    }

    @Override
    protected String getDialogIcon() {
        return "{icon-gender @dimen/xlarge_icon_size}";
    }

    /**
     * Callback for the chosen gender constant.
     */
    public interface OnGenderChooseListener {
        void onGenderChosen(User.GENDER gender);
    }
}
