/*
 * Contract for activity floorings: Entry inherits the BaseColumns names and exposes the root URI
 * with "activityFloorings" appended.
 */
package ru.allazo.db.activity;

import android.net.Uri;
import android.provider.BaseColumns;

import ru.allazo.db.BaseContract;

public class ActivityFlooringsContract extends BaseContract {

    private ActivityFlooringsContract() {}

    public static class Entry implements BaseColumns {
        public static final Uri activityFlooringsUri = contentUri.buildUpon().appendPath("activityFloorings").build();

        /**
         * Prefixes the underscore table name, e.g. "_id" becomes "activity_floorings._id".
         */
        public static String qualifyColumn(String column) {
            return "activity_floorings" + "." + column;
        }
    }
}
