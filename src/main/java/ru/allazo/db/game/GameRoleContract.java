/*
 * Holds only the game roles content uri: the inherited contentUri with "gameRoles" appended. The
 * private constructor prevents instances.
 */
package ru.allazo.db.game;

import android.net.Uri;
import android.provider.BaseColumns;

import ru.allazo.db.BaseContract;

public class GameRoleContract extends BaseContract {

    private GameRoleContract() {}

    public static class Entry implements BaseColumns {
        public static final Uri gameRolesUri = contentUri.buildUpon().appendPath("gameRoles").build();

    }
}
