/*
 * Holds only the sync actions content uri: the inherited contentUri with "syncActions" appended.
 * The private constructor prevents instances.
 */
package ru.allazo.db.sync;

import android.net.Uri;
import android.provider.BaseColumns;

import ru.allazo.db.BaseContract;

public class SyncActionContract extends BaseContract {

    private SyncActionContract() {}

    public static class Entry implements BaseColumns {
        public static final Uri syncActionsUri = contentUri.buildUpon().appendPath("syncActions").build();

    }
}
