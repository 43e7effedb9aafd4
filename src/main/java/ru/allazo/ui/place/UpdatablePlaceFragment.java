/*
 * Single-method contract through which a fragment is handed an updated Place.
 */
package ru.allazo.ui.place;

import ru.allazo.model.Place;

public interface UpdatablePlaceFragment {

    void updatePlace(final Place place);
}
