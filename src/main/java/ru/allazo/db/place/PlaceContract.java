/*
 * Holds only the places content uri: the inherited contentUri with "places" appended. The private
 * constructor prevents instances.
 */
package ru.allazo.db.place;

import android.net.Uri;
import android.provider.BaseColumns;

import ru.allazo.db.BaseContract;

public class PlaceContract extends BaseContract {

    private PlaceContract() {}

    public static class Entry implements BaseColumns {
        public static final Uri placesUri = contentUri.buildUpon().appendPath("places").build();

    }
}
