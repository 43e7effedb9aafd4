package ru.allazo.ui.games;

import java.util.Calendar;

/**
 * Activity contract for setting the calendar page, date and display mode.
 */
public interface UpdatableGamesCalendarActivity {
    void selectPage(int position);

    void setDate(Calendar calendar);

    void selectMode(int mode);
}
