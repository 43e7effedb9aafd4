/*
 * A dialog that offers four do-not-disturb durations for a chat. A click on any option sends the
 * matching Chat.NotDisturbed value to the target fragment and closes the dialog, while cancelling
 * it reports onChooseCancelled. onActivityCreated resolves the listener from the target fragment,
 * and the click handlers depend on it.
 */
package ru.allazo.ui.dialogs.not_disturbed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import butterknife.OnClick;

import ru.allazo.R;
import ru.allazo.model.Chat;
import ru.allazo.ui.dialogs.BaseIconTitleDialogFragment;

public class ChooseSingleNotDisturbedDialog extends BaseIconTitleDialogFragment {

    private OnSingleNotDisturbedChooseListener chooseListener;

    @Override
    protected int getContentLayoutId() {
        return R.layout.dialog_choose_single_not_disturbed;
    }

    @Override
    protected String getDialogIcon() {
        return "{icon-not-disturbed @dimen/xlarge_icon_size}";
    }

    @Override
    protected String getDialogTitle() {
        return getString(R.string.not_disturbed);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Fragment targetFragment = getTargetFragment();
        // chooseListener stays null unless the target fragment implements the interface, and every
        // option handler below checks it.
        if (targetFragment != null && targetFragment instanceof OnSingleNotDisturbedChooseListener) {
            chooseListener = (OnSingleNotDisturbedChooseListener) targetFragment;
        }
    }

    @OnClick(R.id.tv_choose_single_not_disturbed_hour)
    public void onChooseSingleNotDisturbedHourClick(View view) {
        // Without a listener this click does nothing and the dialog stays open, and the day, week
        // and forever handlers follow the same rule.
        if (chooseListener != null) {
            chooseListener.onNotDisturbedChosen(Chat.NotDisturbed.HOUR);
            dismiss();
        }
    }

    @OnClick(R.id.tv_choose_single_not_disturbed_day)
    public void onChooseSingleNotDisturbedDayClick(View view) {
        if (chooseListener != null) {
            chooseListener.onNotDisturbedChosen(Chat.NotDisturbed.DAY);
            dismiss();
        }
    }

    @OnClick(R.id.tv_choose_single_not_disturbed_week)
    public void onChooseSingleNotDisturbedWeekClick(View view) {
        if (chooseListener != null) {
            chooseListener.onNotDisturbedChosen(Chat.NotDisturbed.WEEK);
            dismiss();
        }
    }

    @OnClick(R.id.tv_choose_single_not_disturbed_forever)
    public void onChooseSingleNotDisturbedForeverClick(View view) {
        if (chooseListener != null) {
            chooseListener.onNotDisturbedChosen(Chat.NotDisturbed.FOREVER);
            dismiss();
        }
    }

    /**
     * Android calls onCancel only for a cancel such as back or an outside touch, not for the
     * dismiss() after a choice, so a chosen duration is never followed by onChooseCancelled.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (chooseListener != null) {
            chooseListener.onChooseCancelled();
        }
    }

    /**
     * Exactly one of the two callbacks is expected per use of the dialog, either a chosen duration
     * or a cancellation.
     */
    public interface OnSingleNotDisturbedChooseListener {
        void onNotDisturbedChosen(Chat.NotDisturbed notDisturbed);
        void onChooseCancelled();
    }
}
