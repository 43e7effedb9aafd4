/*
 * Contract for activities: Entry inherits the BaseColumns names and exposes the root URI with
 * "activities" appended.
 */
package ru.allazo.db.activity;

import android.net.Uri;
import android.provider.BaseColumns;

import ru.allazo.db.BaseContract;

public class ActivityContract extends BaseContract {

    private ActivityContract() {}

    public static class Entry implements BaseColumns {
        public static final Uri activitiesUri = contentUri.buildUpon().appendPath("activities").build();

    }
}
