/*
 * Holds only the metro stations content uri: the inherited contentUri with "metroStations"
 * appended. The private constructor prevents instances.
 */
package ru.allazo.db.metro;

import android.net.Uri;
import android.provider.BaseColumns;

import ru.allazo.db.BaseContract;

public class MetroStationContract extends BaseContract {

    private MetroStationContract() {}

    public static class Entry implements BaseColumns {
        public static final Uri metroStationsUri = contentUri.buildUpon().appendPath("metroStations").build();

    }
}
