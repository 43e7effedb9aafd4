/*
 * Contract for activity infrastructures: Entry inherits the BaseColumns names and exposes the root
 * URI with "activityInfrastructures" appended.
 */
package ru.allazo.db.activity;

import android.net.Uri;
import android.provider.BaseColumns;

import ru.allazo.db.BaseContract;

public class ActivityInfrastructuresContract extends BaseContract {

    private ActivityInfrastructuresContract() {}

    public static class Entry implements BaseColumns {
        public static final Uri activityInfrastructuresUri = contentUri.buildUpon().appendPath("activityInfrastructures").build();

        /**
         * Prefixes the underscore table name, e.g. "_id" becomes "activity_infrastructures._id".
         */
        public static String qualifyColumn(String column) {
            return "activity_infrastructures" + "." + column;
        }
    }
}
