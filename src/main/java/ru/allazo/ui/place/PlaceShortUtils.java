/*
 * True only when a PlaceShort carries a non-null, non-empty list of place ids.
 */
package ru.allazo.ui.place;

import ru.allazo.model.PlaceShort;

public class PlaceShortUtils {

    public static boolean hasPlaceIds(PlaceShort placeShort) {
        return placeShort.getPlace_ids() != null && placeShort.getPlace_ids().size() > 0;
    }
}
