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
 * Greys out a caller-chosen set of days. setDisabledDays fills an owned list, shouldDecorate
 * matches a day by list membership, and decorate gives each matched cell a background and a
 * foreground colour span. The list starts empty, so no day is decorated until days are set.
 */
public class DisabledDayCalendarDecorator implements DayViewDecorator {

    private Drawable disabledDrawable;
    private int disabledColor;
    private List<CalendarDay> disabledDays;

    public DisabledDayCalendarDecorator(Context context) {
        disabledColor = ContextCompat.getColor(context, R.color.disabledDayForeground);
        this.disabledDrawable = ContextCompat.getDrawable(context, R.drawable.calendar_disabled_day_background);
        disabledDays = new ArrayList<>();
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // contains compares with CalendarDay.equals, so a day matches by value, not by instance;
        // each check scans the whole list.
        return disabledDays.contains(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.setBackgroundDrawable(disabledDrawable);
        view.addSpan(new ForegroundColorSpan(disabledColor));
    }

    public void setDisabledDays(List<CalendarDay> disabledDays) {
        // The days are copied into the owned list, so later changes to the caller's list have no
        // effect here; an empty list disables nothing.
        this.disabledDays.clear();
        this.disabledDays.addAll(disabledDays);
    }
}
