/*
 * Holds the content uri of the cities table, built by appending "cities" to the contentUri
 * inherited from BaseContract, together with a helper that prefixes column names with the city
 * table name.
 */
package ru.allazo.db.city;

import android.net.Uri;
import android.provider.BaseColumns;

import ru.allazo.db.BaseContract;

public class CityContract extends BaseContract {

    private CityContract() {}

    public static class Entry implements BaseColumns {
        public static final Uri citiesUri = contentUri.buildUpon().appendPath("cities").build();

        /**
         * Prefixes the table name, e.g. "city_id" becomes "city.city_id", which keeps
         * columns distinct when tables are joined.
         */
        public static String qualifyColumn(String column) {
            return "city" + "." + column;
        }
    }
}
