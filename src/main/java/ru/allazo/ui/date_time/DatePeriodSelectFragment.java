package ru.allazo.ui.date_time;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TimeZone;

import ru.allazo.MyDateUtils;
import ru.allazo.R;
import ru.allazo.ui.BaseFragment;
import ru.allazo.ui.widget.DefaultCalendarView;

/**
 * Calendar page for choosing a date period. It reports the first and last chosen day to the host
 * activity when that activity implements DatePeriodOnSelectListener.
 */
public class DatePeriodSelectFragment extends BaseFragment {

    private Calendar dateFrom;
    private Calendar dateTo;
    /**
     * Limit from the arguments. When it is above zero, the selectable days are bounded to this
     * many months before and after the first chosen day.
     */
    private int range;

    private DatePeriodOnSelectListener selectListener;

    @BindView(R.id.calendar_view_period) DefaultCalendarView mkvDatePeriodSelect;
    @BindView(R.id.tv_range_values) TextView tvDatePeriodSelect;

    /**
     * Orders days by their Calendar instant. It is used to sort the selected days before they are
     * reported.
     */
    public static Comparator<CalendarDay> dateComparator = (o1, o2) -> {
        Calendar day1 = o1.getCalendar();
        Calendar day2 = o2.getCalendar();
        return day1.compareTo(day2);
    };

    /**
     * dateFrom and dateTo are epoch milliseconds written as decimal strings. The period is
     * preselected only when both are non-empty.
     */
    public static DatePeriodSelectFragment newInstance(String title, String dateFrom, String dateTo, int range) {
        DatePeriodSelectFragment fragment = new DatePeriodSelectFragment();
        Bundle args = new Bundle();
        args.putString("EXTRA_TITLE", title);
        args.putString("EXTRA_DATE_FROM", dateFrom);
        args.putString("EXTRA_DATE_TO", dateTo);
        args.putInt("EXTRA_RANGE", range);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getTitle() {
        return getArguments().getString("EXTRA_TITLE");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String dateFromStr = getArguments().getString("EXTRA_DATE_FROM");
        String dateToStr = getArguments().getString("EXTRA_DATE_TO");
        range = getArguments().getInt("EXTRA_RANGE");

        //restore selected period from saved instance state
        if (savedInstanceState != null) {
            // Saved state takes precedence over the arguments, so a period chosen before
            // recreation is kept.
            dateFrom = (Calendar) savedInstanceState.getSerializable("DATE_FROM");
            dateTo = (Calendar) savedInstanceState.getSerializable("DATE_TO");
        } else {
            dateFrom = null;
            dateTo = null;
            // If either string is empty, both dates stay null and nothing is preselected.
            // Long.valueOf throws NumberFormatException on non-numeric text.
            if (!TextUtils.isEmpty(dateFromStr) && !TextUtils.isEmpty(dateToStr)) {
                dateFrom = Calendar.getInstance();
                dateFrom.setTimeZone(TimeZone.getTimeZone("UTC"));
                dateFrom.setTimeInMillis(Long.valueOf(dateFromStr));
                dateTo = Calendar.getInstance();
                dateTo.setTimeZone(TimeZone.getTimeZone("UTC"));
                dateTo.setTimeInMillis(Long.valueOf(dateToStr));
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_group_expense_item_create_select_period, null);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        //save selected period
        outState.putSerializable("DATE_FROM", dateFrom);
        outState.putSerializable("DATE_TO", dateTo);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mkvDatePeriodSelect.setSelectionMode(MaterialCalendarView.SELECTION_MODE_RANGE);
        tvDatePeriodSelect.setText(formatPeriod(dateFrom, dateTo));

        /*
            Listener that react when user select "range" from calendar.
            It calls when user select last day of the range.
         */
        mkvDatePeriodSelect.setOnRangeSelectedListener((widget, dates) -> {
            //the first date in range set as "dateFrom"
            dateFrom = dates.get(0).getCalendar();
            //the last date in range set as "dateTo"
            dateTo = dates.get(dates.size() - 1).getCalendar();
            //we need to format period, show it and highlight selected days
            tvDatePeriodSelect.setText(formatPeriod(dateFrom, dateTo));
            mkvDatePeriodSelect.setSelectedDays(mkvDatePeriodSelect.getSelectedDates(), true);
            mkvDatePeriodSelect.invalidateDecorators();

            // if range > 0, limit range
            if (range > 0) {
                mkvDatePeriodSelect.state().edit()
                        .setMinimumDate((Calendar) null)
                        .setMaximumDate((Calendar) null)
                        .isCacheCalendarPositionEnabled(true)
                        .commit();
            }
        });

        /*
            Listener that called when user clear selection or when user select first day of the range.
         */
        mkvDatePeriodSelect.setOnDateChangedListener((widget, date, selected) -> {
            //check that selection count == 0 (user has cleared selection)
            if (mkvDatePeriodSelect.getSelectedDates().size() == 0) {
                //set dateFrom, dateTo as null
                dateFrom = null;
                dateTo = null;
                //clear the text view with a delay
                mkvDatePeriodSelect.postDelayed(() -> tvDatePeriodSelect.setText(""), 300);
                //we need to highlight selected days
                mkvDatePeriodSelect.setSelectedDays(mkvDatePeriodSelect.getSelectedDates(), true);
                mkvDatePeriodSelect.invalidateDecorators();
            }
            //check that selection count == 1 (user selected first day of the range)
            else if (mkvDatePeriodSelect.getSelectedDates().size() == 1) {
                //we need to format period, show it and highlight selected days
                dateFrom = mkvDatePeriodSelect.getSelectedDates().get(0).getCalendar();
                dateTo = mkvDatePeriodSelect.getSelectedDates().get(0).getCalendar();
                tvDatePeriodSelect.setText(formatPeriod(dateFrom, dateTo));
                mkvDatePeriodSelect.setSelectedDays(mkvDatePeriodSelect.getSelectedDates(), true);
                mkvDatePeriodSelect.invalidateDecorators();
            }

            // if range > 0, limit range
            if (range > 0) {
                // Both bounds stay null unless exactly one day is selected. In that case the
                // calendar receives null bounds, as in the range listener.
                Calendar rangeMinimum = null;
                Calendar rangeMaximum = null;

                if (mkvDatePeriodSelect.getSelectedDates().size() == 1) {
                    //set range minimum
                    Calendar minimalDay = mkvDatePeriodSelect.getSelectedDates().get(0).getCalendar();
                    // Calendar.getInstance keeps the current time of day and the default zone;
                    // only the year, month and day are copied over.
                    rangeMinimum = Calendar.getInstance();
                    rangeMinimum.set(minimalDay.get(Calendar.YEAR), minimalDay.get(Calendar.MONTH), minimalDay.get(Calendar.DAY_OF_MONTH));
                    // Lenient Calendar rolls months that fall out of range into the year. For
                    // example, February (month 1) minus range 3 gives -2, which becomes November
                    // of the previous year. A day past the end of the target month rolls forward,
                    // so 31 March plus 1 month becomes 1 May.
                    rangeMinimum.set(Calendar.MONTH, rangeMinimum.get(Calendar.MONTH) - range);

                    //set range maximum
                    rangeMaximum = Calendar.getInstance();
                    rangeMaximum.set(minimalDay.get(Calendar.YEAR), minimalDay.get(Calendar.MONTH), minimalDay.get(Calendar.DAY_OF_MONTH));
                    rangeMaximum.set(Calendar.MONTH, rangeMaximum.get(Calendar.MONTH) + range);
                }

                mkvDatePeriodSelect.state().edit()
                        .setMinimumDate(rangeMinimum)
                        .setMaximumDate(rangeMaximum)
                        .isCacheCalendarPositionEnabled(true)
                        .commit();
            }
        });

        //the check that listener activity implements appropriate callback interface
        if (getActivity() instanceof DatePeriodOnSelectListener) {
            // selectListener stays null otherwise, and clicks then report nothing.
            selectListener = ((DatePeriodOnSelectListener) getActivity());
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        //check that dateFrom and dateTo != null
        if (dateFrom != null && dateTo != null) {
            //select the saved period in the calendar
            mkvDatePeriodSelect.selectRange(CalendarDay.from(dateFrom), CalendarDay.from(dateTo));
            //we need to highlight selected days
            mkvDatePeriodSelect.setSelectedDays(mkvDatePeriodSelect.getSelectedDates(), false);
        }
    }

    /**
     * Format start and end calendar date to the string representation
     * @param fromC start date
     * @param toC end date
     * @return string representation in format "dd.MM.yyyy" of start and end dates together
     */
    private String formatPeriod(Calendar fromC, Calendar toC) {
        //if fromC and toC equals (no range) -> return only one date
        if (fromC != null && toC != null) {
            // compareTo checks exact instants, not calendar days. A single-day selection shows one
            // date because both fields are taken from the same selected day.
            if (fromC.compareTo(toC) == 0) {
                return MyDateUtils.formatCalendar(fromC, "dd.MM.yyyy", "");
            } else {
                return MyDateUtils.formatCalendar(fromC, "dd.MM.yyyy", "")
                        + " - " + MyDateUtils.formatCalendar(toC, "dd.MM.yyyy", "");
            }
        }
        // Either date being null gives an empty label.
        return "";
    }

    @OnClick(R.id.date_period_select_fragment_id)
    public void onGroupExpenseItemCreateSelectPeriodClick(View v) {
        // Sorting a copy leaves the list returned by the calendar untouched. With nothing
        // selected, both arguments passed to the listener are null.
        if (selectListener != null) {
            Calendar dateFrom = null;
            Calendar dateTo = null;
            List<CalendarDay> dates = new ArrayList<>(mkvDatePeriodSelect.getSelectedDates());
            if (dates.size() > 0) {
                Collections.sort(dates, dateComparator);
                dateFrom = dates.get(0).getCalendar();
                dateTo = dates.get(dates.size() - 1).getCalendar();
            }
            selectListener.onPeriodSelected(dateFrom, dateTo);
        }
    }

    public interface DatePeriodOnSelectListener {
        void onPeriodSelected(Calendar dateFrom, Calendar dateTo);
    }
}
