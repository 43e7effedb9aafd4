/*
 * Holds only the user sports content uri: the inherited contentUri with "userSports" appended. The
 * private constructor prevents instances.
 */
package ru.allazo.db.user;

import android.net.Uri;
import android.provider.BaseColumns;

import ru.allazo.db.BaseContract;

public class UserSportsContract extends BaseContract {

    private UserSportsContract() {}

    public static class Entry implements BaseColumns {
        public static final Uri userSportsUri = contentUri.buildUpon().appendPath("userSports").build();

    }
}
