/*
 * Gives today's cell in a MaterialCalendarView a fixed background. The drawable is loaded once in
 * the constructor and reused for every cell that matches.
 */
package ru.allazo.ui.decorators;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import ru.allazo.MyDateUtils;
import ru.allazo.uikit.R;

public class CurrentDayCalendarDecorator implements DayViewDecorator {

    private final Drawable currentDayDrawable;

    public CurrentDayCalendarDecorator(Context context) {
        currentDayDrawable = ContextCompat.getDrawable(context, R.drawable.calendar_current_day_background);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // The cell's date is passed as epoch milliseconds; both the comparison with today and the
        // meaning of the false flag are decided inside MyDateUtils.
        return MyDateUtils.isSameDay(day.getCalendar().getTimeInMillis(), false);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.setBackgroundDrawable(currentDayDrawable);
    }
}
