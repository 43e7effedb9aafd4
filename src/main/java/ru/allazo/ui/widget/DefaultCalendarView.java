/*
 * A MaterialCalendarView with thin arrow icons and five day decorators. init builds the decorators
 * once, and three setters then feed them the selected day, the selected days and the disabled
 * days. The weekend decorator receives every day those setters pass on as well. Each setter can
 * trigger a redraw itself or leave it to a later call.
 */
package ru.allazo.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.joanzapata.iconify.IconDrawable;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.util.List;

import ru.allazo.R;
import ru.allazo.ui.decorators.CurrentDayCalendarDecorator;
import ru.allazo.ui.decorators.DisabledDayCalendarDecorator;
import ru.allazo.ui.decorators.SelectedDayCalendarDecorator;
import ru.allazo.ui.decorators.SelectedDaysCalendarDecorator;
import ru.allazo.ui.decorators.WeekendCalendarDecorator;
import ru.allazo.ui.fonts.AllaZoIcons;

public class DefaultCalendarView extends MaterialCalendarView {

    private SelectedDayCalendarDecorator selectedDayDecorator;
    private SelectedDaysCalendarDecorator selectedDaysDecorator;
    private WeekendCalendarDecorator weekendDecorator;
    private CurrentDayCalendarDecorator currentDayDecorator;
    private DisabledDayCalendarDecorator disabledDayDecorator;

    public DefaultCalendarView(Context context) {
        super(context);
        init();
    }

    public DefaultCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Both arrows take their size from the same dimension resource.
        setLeftArrowMask(new IconDrawable(getContext(), AllaZoIcons.icon_arrow_left_thin).sizeRes(R.dimen.default_calendar_view_size));
        setRightArrowMask(new IconDrawable(getContext(), AllaZoIcons.icon_arrow_right_thin).sizeRes(R.dimen.default_calendar_view_size));

        selectedDayDecorator = new SelectedDayCalendarDecorator(getContext());
        selectedDaysDecorator = new SelectedDaysCalendarDecorator(getContext());
        weekendDecorator = new WeekendCalendarDecorator(getContext());
        currentDayDecorator = new CurrentDayCalendarDecorator(getContext());
        disabledDayDecorator = new DisabledDayCalendarDecorator(getContext());

        // Decorators are applied in the order added, ending with the single selected day, after
        // weekend, today, disabled and multi-day styling.
        addDecorator(weekendDecorator);
        addDecorator(currentDayDecorator);
        addDecorator(disabledDayDecorator);
        addDecorator(selectedDaysDecorator);
        addDecorator(selectedDayDecorator);
    }

    /**
     * The state is stored even when updateView is false; invalidateDecorators runs only when it is true, so several
     * setters can share one final call that passes true.
     */
    public void setDaySelected(CalendarDay day, boolean updateView) {
        // The one day is stored as the selected day and also marked as a working day in the
        // weekend decorator.
        selectedDayDecorator.setSelectedDay(day);
        weekendDecorator.setWorkingDay(day);

        if (updateView) invalidateDecorators();
    }

    public void setSelectedDays(List<CalendarDay> selectedDays, boolean updateView) {
        selectedDaysDecorator.setSelectedDays(selectedDays);
        // The same list is marked as working days in the weekend decorator, the role
        // setDaySelected gives a single day.
        weekendDecorator.setWorkingDays(selectedDays);

        if (updateView) invalidateDecorators();
    }

    public void setDisabledDays(List<CalendarDay> disabledDays, boolean updateView) {
        disabledDayDecorator.setDisabledDays(disabledDays);
        // Disabled days go to both the disabled-day decorator and the weekend decorator.
        weekendDecorator.setDisabledDays(disabledDays);

        if (updateView) invalidateDecorators();
    }
}
