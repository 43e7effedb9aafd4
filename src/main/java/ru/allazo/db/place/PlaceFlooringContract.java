/*
 * Holds the place floorings content uri, built from the inherited contentUri with "placeFloorings"
 * appended. It also qualifies column names with the place_flooring table name for joins. Note that
 * the uri path and the table name differ.
 */
package ru.allazo.db.place;

import android.net.Uri;
import android.provider.BaseColumns;

import ru.allazo.db.BaseContract;

public class PlaceFlooringContract extends BaseContract {

    private PlaceFlooringContract() {}

    public static class Entry implements BaseColumns {
        public static final Uri placeFlooringsUri = contentUri.buildUpon().appendPath("placeFloorings").build();

        /**
         * Prefixes the table name, e.g. "place_flooring_id" becomes "place_flooring.place_flooring_id", which keeps
         * columns distinct when tables are joined.
         */
        public static String qualifyColumn(String column) {
            return "place_flooring" + "." + column;
        }
    }
}
