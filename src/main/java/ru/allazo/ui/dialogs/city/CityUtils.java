/*
 * Null-tolerant helpers for reading and comparing City values.
 */
package ru.allazo.ui.dialogs.city;

import android.support.annotation.NonNull;

import ru.allazo.model.City;

public class CityUtils {

    public static String getCityName(@NonNull City city) {
        // Returns an empty string instead of null when the city has no name.
        return city.getName() != null ? city.getName() : "";
    }

    public static boolean hasCoordinates(@NonNull City city) {
        // A zero in either latitude or longitude counts as no coordinates.
        return city.getLat() != 0 && city.getLng() != 0;
    }

    public static boolean isSameCity(City c1, City c2) {
        // Two nulls match and a single null never matches; otherwise the ids decide.
        return (c1 == null && c2 == null) || (c1 != null && c2 != null && c1.getId() == c2.getId());
    }
}
