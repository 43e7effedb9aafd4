/*
 * Holds only the place types content uri: the inherited contentUri with "placeTypes" appended. The
 * private constructor prevents instances.
 */
package ru.allazo.db.place;

import android.net.Uri;
import android.provider.BaseColumns;

import ru.allazo.db.BaseContract;

public class PlaceTypeContract extends BaseContract {

    private PlaceTypeContract() {}

    public static class Entry implements BaseColumns {
        public static final Uri placeTypesUri = contentUri.buildUpon().appendPath("placeTypes").build();

    }
}
