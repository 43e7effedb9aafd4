/*
 * Holds only the sport levels content uri: the inherited contentUri with "sportLevels" appended.
 * The private constructor prevents instances.
 */
package ru.allazo.db.user;

import android.net.Uri;
import android.provider.BaseColumns;

import ru.allazo.db.BaseContract;

public class SportLevelContract extends BaseContract {

    private SportLevelContract() {}

    public static class Entry implements BaseColumns {
        public static final Uri sportLevelsUri = contentUri.buildUpon().appendPath("sportLevels").build();

    }
}
