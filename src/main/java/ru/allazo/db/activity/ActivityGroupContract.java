/*
 * Contract for activity groups: Entry inherits the BaseColumns names and exposes the root URI with
 * "activityGroups" appended.
 */
package ru.allazo.db.activity;

import android.net.Uri;
import android.provider.BaseColumns;

import ru.allazo.db.BaseContract;

public class ActivityGroupContract extends BaseContract {

    private ActivityGroupContract() {}

    public static class Entry implements BaseColumns {
        public static final Uri activityGroupsUri = contentUri.buildUpon().appendPath("activityGroups").build();

    }
}
