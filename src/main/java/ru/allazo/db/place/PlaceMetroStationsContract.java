/*
 * Holds only the content uri for place metro stations: the inherited contentUri with
 * "placeMetroStations" appended. The private constructor prevents instances.
 */
package ru.allazo.db.place;

import android.net.Uri;
import android.provider.BaseColumns;

import ru.allazo.db.BaseContract;

public class PlaceMetroStationsContract extends BaseContract {

    private PlaceMetroStationsContract() {}

    public static class Entry implements BaseColumns {
        public static final Uri placeMetroStationsUri = contentUri.buildUpon().appendPath("placeMetroStations").build();

    }
}
