package ru.allazo.ui.decorators;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.style.ForegroundColorSpan;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import ru.allazo.uikit.R;

/**
 * Highlights at most one chosen day in a MaterialCalendarView. setSelectedDay stores the day,
 * shouldDecorate matches it by equals, and decorate applies a background and a foreground colour
 * span. Until a day is set, or after null is passed, no day is decorated.
 */
public class SelectedDayCalendarDecorator implements DayViewDecorator {

    private Drawable selectedDrawable;
    private CalendarDay selectedDay;
    private int selectedColor;

    public SelectedDayCalendarDecorator(Context context) {
        this.selectedDrawable = ContextCompat.getDrawable(context, R.drawable.calendar_selected_day_background);
        this.selectedColor = ContextCompat.getColor(context, R.color.disabledDayForeground);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // The null check comes first, so an unset selection matches nothing instead of throwing.
        return selectedDay != null && selectedDay.equals(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.setBackgroundDrawable(selectedDrawable);
        view.addSpan(new ForegroundColorSpan(selectedColor));
    }

    public void setSelectedDay(CalendarDay selectedDay) {
        this.selectedDay = selectedDay;
    }
}
