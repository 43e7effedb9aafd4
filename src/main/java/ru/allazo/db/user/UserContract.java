/*
 * Holds the users content uri, built from the inherited contentUri with "users" appended. It also
 * qualifies column names with "user", which differs from the plural uri path. The private
 * constructor prevents instances.
 */
package ru.allazo.db.user;

import android.net.Uri;
import android.provider.BaseColumns;

import ru.allazo.db.BaseContract;

public class UserContract extends BaseContract {

    private UserContract() {}

    public static class Entry implements BaseColumns {
        public static final Uri usersUri = contentUri.buildUpon().appendPath("users").build();

        /**
         * Prefixes the table name, e.g. "city_id" becomes "user.city_id", which keeps
         * columns distinct when tables are joined.
         */
        public static String qualifyColumn(String column) {
            return "user" + "." + column;
        }
    }
}
