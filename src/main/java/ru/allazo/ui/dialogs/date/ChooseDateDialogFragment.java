/*
 * Shows a date-picker dialog whose title, starting date, allowed range and picker mode all come
 * from the arguments bundle that newInstance builds, and reports the chosen day, month and year to
 * the target fragment. newInstance stores the optional dates only when they are non-null, so
 * onCreateView checks each key with containsKey before using it. onActivityCreated picks up the
 * target fragment as the listener once the view exists. onPositiveClick then reads the picker's
 * current fields and passes them to that listener.
 */
package ru.allazo.ui.dialogs.date;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import java.util.Calendar;
import java.util.TimeZone;

import ru.allazo.MyDateUtils;
import ru.allazo.R;
import ru.allazo.ui.dialogs.BaseIconTitleSelectDialogFragment;
import ru.allazo.ui.widget.StyledDatePicker;

public class ChooseDateDialogFragment extends BaseIconTitleSelectDialogFragment {

    @BindView(R.id.dp_choose_date)
    StyledDatePicker dpChooseDate;

    private OnDateChooseListener listener;

    /**
     * Dates are epoch milliseconds. A null optional date is left out of the bundle entirely, so a
     * key being present means the caller supplied that value. param must be non-null because
     * onCreateView calls equals on it without a check.
     */
    public static ChooseDateDialogFragment newInstance(@NonNull String title,
                                                       @Nullable Long selectedDate,
                                                       @Nullable Long minDate,
                                                       @Nullable Long maxDate,
                                                       @NonNull Param param) {
        ChooseDateDialogFragment fragment = new ChooseDateDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("DATE_DIALOG_TITLE", title);
        if (selectedDate != null) {
            bundle.putLong("SELECTED_DATE_MILLS", selectedDate);
        }
        if (minDate != null) {
            bundle.putLong("MIN_DATE_MILLS", minDate);
        }
        if (maxDate != null) {
            bundle.putLong("MAX_DATE_MILLS", maxDate);
        }
        bundle.putSerializable("PARAM", param);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The starting date and the min/max range are applied only on first creation. When the
        // fragment is recreated with saved state, this whole block is skipped.
        if (savedInstanceState == null) {
            if (getArguments().containsKey("SELECTED_DATE_MILLS")) {
                // The selected millis are split into fields in UTC. For example, 0 becomes year
                // 1970, month 0 (Calendar months start at zero) and day 1, and init receives those
                // with a null change listener.
                Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                calendar.setTimeInMillis(getArguments().getLong("SELECTED_DATE_MILLS"));
                dpChooseDate.init(calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH),
                        null);
            }
            if (getArguments().containsKey("MIN_DATE_MILLS")) {
                Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                long l = getArguments().getLong("MIN_DATE_MILLS");
                // Unlike the selected date, each bound is first passed through
                // MyDateUtils.fromLocalTime with the UTC zone. The Calendar only carries that
                // result to setMinDate or setMaxDate as millis.
                calendar.setTimeInMillis(MyDateUtils.fromLocalTime(
                        l, calendar.getTimeZone()));
                dpChooseDate.setMinDate(calendar.getTimeInMillis());
            }
            if (getArguments().containsKey("MAX_DATE_MILLS")) {
                Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                long l = getArguments().getLong("MAX_DATE_MILLS");
                calendar.setTimeInMillis(MyDateUtils.fromLocalTime(
                        l, calendar.getTimeZone()));
                dpChooseDate.setMaxDate(calendar.getTimeInMillis());
            }
        }
        // The mode is applied on every view creation, including recreation. DayMonthYear matches
        // neither branch, so the picker keeps its default view.
        Param param = (Param) getArguments().get("PARAM");
        if (param.equals(Param.Month)) {
            dpChooseDate.showMonthPicker();
        } else if (param.equals(Param.Year)) {
            dpChooseDate.showYearPicker();
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The listener is set only when the target fragment implements OnDateChooseListener.
        // Otherwise it stays null.
        Fragment targetFragment = getTargetFragment();
        if ((targetFragment != null)
                && targetFragment instanceof OnDateChooseListener) {
            listener = (OnDateChooseListener) targetFragment;
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_fragment_select_date_choose;
    }

    @Override
    protected String getIconText() {
        return "{icon-calendar @dimen/xlarge_icon_size}";
    }

    @Override
    protected String getTitleText() {
        return getArguments().getString("DATE_DIALOG_TITLE");
    }

    @Override
    protected void onPositiveClick() {
        // Without a listener the click does nothing and the dialog stays open. The month is passed
        // exactly as the picker reports it.
        if (listener != null) {
            listener.onDateChosen(dpChooseDate.getDayOfMonth(),
                    dpChooseDate.getMonth(),
                    dpChooseDate.getYear());
            dismiss();
        }
    }

    @Override
    protected void onNegativeClick() {
        dismiss();
    }

    /**
     * The arguments are ordered day, month, year, which is the reverse of the year, month, day
     * order used for init above.
     */
    public interface OnDateChooseListener {
        void onDateChosen(int day, int month, int year);
    }

    /**
     * Chooses which picker view opens: Month and Year trigger their own pickers in onCreateView,
     * and DayMonthYear leaves the default.
     */
    public enum Param {
        Year,
        Month,
        DayMonthYear
    }
}
