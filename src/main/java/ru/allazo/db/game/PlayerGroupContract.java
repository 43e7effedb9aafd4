/*
 * Holds only the player groups content uri: the inherited contentUri with "playerGroups" appended.
 * The private constructor prevents instances.
 */
package ru.allazo.db.game;

import android.net.Uri;
import android.provider.BaseColumns;

import ru.allazo.db.BaseContract;

public class PlayerGroupContract extends BaseContract {

    private PlayerGroupContract() {}

    public static class Entry implements BaseColumns {
        public static final Uri playerGroupsUri = contentUri.buildUpon().appendPath("playerGroups").build();

    }
}
