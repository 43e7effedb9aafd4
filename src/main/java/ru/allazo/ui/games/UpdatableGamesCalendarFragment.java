/*
 * Fragment contract for selecting a page by position and setting the shown date.
 */
package ru.allazo.ui.games;

import java.util.Calendar;

public interface UpdatableGamesCalendarFragment {
    void selectPage(int position);

    void setDate(Calendar calendar);
}
