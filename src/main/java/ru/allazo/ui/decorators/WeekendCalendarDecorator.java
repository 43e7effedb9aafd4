package ru.allazo.ui.decorators;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.style.ForegroundColorSpan;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.ArrayList;
import java.util.List;

import ru.allazo.MyDateUtils;
import ru.allazo.uikit.R;

/**
 * Colours the text of weekend days with the red colour resource, except for days the caller lists
 * through setWorkingDay, setWorkingDays or setDisabledDays. A day is decorated only when
 * MyDateUtils.isWeekend reports it and it is in neither list. decorate adds only a foreground
 * span, so the background is left to other decorators.
 */
public class WeekendCalendarDecorator implements DayViewDecorator {

    private List<CalendarDay> workingDays;
    private List<CalendarDay> holidayExceptions;
    private int weekendColor;

    public WeekendCalendarDecorator(Context context) {
        this.weekendColor = ContextCompat.getColor(context, R.color.red);
        workingDays = new ArrayList<>();
        holidayExceptions = new ArrayList<>();
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // The two list checks run only when the weekend test passes; for example, a Saturday that
        // is in workingDays keeps its normal colour.
        return MyDateUtils.isWeekend(day.getCalendar().getTimeInMillis(), false) &&
                !workingDays.contains(day) &&
                !holidayExceptions.contains(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(new ForegroundColorSpan(weekendColor));
    }

    /**
     * Replaces the whole list with this one day rather than adding to it, so a second call forgets
     * the first day.
     */
    public void setWorkingDay(CalendarDay workingDay) {
        this.workingDays.clear();
        this.workingDays.add(workingDay);
    }

    public void setWorkingDays(List<CalendarDay> workingDays) {
        this.workingDays.clear();
        this.workingDays.addAll(workingDays);
    }

    /**
     * Replaces the holiday exceptions with the disabled days, leaving the working days as they are.
     */
    public void setDisabledDays(List<CalendarDay> disabledDays) {
        this.holidayExceptions.clear();
        this.holidayExceptions.addAll(disabledDays);
    }
}
