package ru.allazo.ui.decorators;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.style.ForegroundColorSpan;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.ArrayList;
import java.util.List;

import ru.allazo.uikit.R;

/**
 * Highlights any number of chosen days in a MaterialCalendarView, using the same drawable and
 * colour resources as SelectedDayCalendarDecorator. The days are kept in an owned list that
 * setSelectedDays replaces as a whole, and shouldDecorate checks each calendar day against it.
 */
public class SelectedDaysCalendarDecorator implements DayViewDecorator {

    private Drawable selectedDrawable;
    private List<CalendarDay> selectedDays;
    private int selectedColor;
    public SelectedDaysCalendarDecorator(Context context) {
        this.selectedDrawable = ContextCompat.getDrawable(context, R.drawable.calendar_selected_day_background);
        selectedDays = new ArrayList<>();
        this.selectedColor = ContextCompat.getColor(context, R.color.disabledDayForeground);

    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // Membership is tested with equals, scanning the list once for each day the calendar asks
        // about.
        return selectedDays.contains(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.setBackgroundDrawable(selectedDrawable);
        view.addSpan(new ForegroundColorSpan(selectedColor));
    }

    public void setSelectedDays(List<CalendarDay> selectedDays) {
        // Clearing first makes each call a replacement rather than an addition; an empty list
        // deselects every day, while a null list makes addAll throw.
        this.selectedDays.clear();
        this.selectedDays.addAll(selectedDays);
    }
}
