/*
 * Single-method contract through which a fragment is handed an updated SportPalace.
 */
package ru.allazo.ui.place;

import ru.allazo.model.SportPalace;

public interface UpdatableSportPalaceFragment {

    void updateSportPalace(final SportPalace sportPalace);
}
