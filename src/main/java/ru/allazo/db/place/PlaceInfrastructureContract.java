/*
 * Holds the place infrastructures content uri, built from the inherited contentUri with
 * "placeInfrastructures" appended. It also qualifies column names with the place_infrastructure
 * table name for joins. Note that the uri path and the table name differ.
 */
package ru.allazo.db.place;

import android.net.Uri;
import android.provider.BaseColumns;

import ru.allazo.db.BaseContract;

public class PlaceInfrastructureContract extends BaseContract {

    private PlaceInfrastructureContract() {}

    public static class Entry implements BaseColumns {
        public static final Uri placeInfrastructuresUri = contentUri.buildUpon().appendPath("placeInfrastructures").build();

        /**
         * Prefixes the table name, e.g. "place_infrastructure_id" becomes "place_infrastructure.place_infrastructure_id", which keeps
         * columns distinct when tables are joined.
         */
        public static String qualifyColumn(String column) {
            return "place_infrastructure" + "." + column;
        }
    }
}
