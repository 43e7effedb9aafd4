/*
 * Static helpers that turn PlaceFlooring objects into display and request strings: a name that is
 * never null, a comma-joined id list and a comma-and-space-joined name list built from those
 * names.
 */
package ru.allazo.ui.dialogs.place_flooring;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import ru.allazo.model.PlaceFlooring;

public class PlaceFlooringUtils {
    /**
     * Never returns null, so names can be compared directly. The flooring itself must not be null.
     */
    public static String getSafeName(PlaceFlooring flooring) {
        return flooring.getName() != null ? flooring.getName() : "";
    }

    /**
     * Comma-separated ids with no spaces, e.g. "3,7"; "" for null or empty input.
     */
    public static String joinFlooringIds(List<PlaceFlooring> floorings) {
        List<Integer> ids = new ArrayList<>();
        if (floorings != null) {
            for (PlaceFlooring flooring : floorings) {
                // Each element is dereferenced, so the list must not contain null entries.
                ids.add(flooring.getId());
            }
        }
        return TextUtils.join(",", ids);
    }

    /**
     * Names joined with ", " in the list's order; "" for null or empty input.
     */
    public static String joinFlooringNames(List<PlaceFlooring> floorings) {
        List<String> names = new ArrayList<>();
        if (floorings != null) {
            for (PlaceFlooring flooring : floorings) {
                // Names go through getSafeName, so a flooring with no name adds an empty entry:
                // "Parquet" followed by a nameless flooring gives "Parquet, ".
                names.add(getSafeName(flooring));
            }
        }
        return TextUtils.join(", ", names);
    }
}
