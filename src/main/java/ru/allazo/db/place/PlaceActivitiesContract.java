/*
 * Holds only the place activities content uri: the inherited contentUri with "placeActivities"
 * appended. The private constructor prevents instances.
 */
package ru.allazo.db.place;

import android.net.Uri;
import android.provider.BaseColumns;

import ru.allazo.db.BaseContract;

public class PlaceActivitiesContract extends BaseContract {

    private PlaceActivitiesContract() {}

    public static class Entry implements BaseColumns {
        public static final Uri placeActivitiesUri = contentUri.buildUpon().appendPath("placeActivities").build();

    }
}
