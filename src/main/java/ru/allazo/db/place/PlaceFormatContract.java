/*
 * Holds only the place formats content uri: the inherited contentUri with "placeFormats" appended.
 * The private constructor prevents instances.
 */
package ru.allazo.db.place;

import android.net.Uri;
import android.provider.BaseColumns;

import ru.allazo.db.BaseContract;

public class PlaceFormatContract extends BaseContract {

    private PlaceFormatContract() {}

    public static class Entry implements BaseColumns {
        public static final Uri placeFormatsUri = contentUri.buildUpon().appendPath("placeFormats").build();

    }
}
