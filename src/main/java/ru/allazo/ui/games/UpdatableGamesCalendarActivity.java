package ru.allazo.ui.games;

import java.util.Calendar;

/**
 * Activity contract for setting the calendar button's visibility (selectPage), date and display mode.
 */
public interface UpdatableGamesCalendarActivity {
    void selectPage(int visibility);

    void setDate(Calendar calendar);

    void selectMode(int mode);
}
