/*
 * Holds only the members content uri: the inherited contentUri with "members" appended. The
 * private constructor prevents instances.
 */
package ru.allazo.db.user;

import android.net.Uri;
import android.provider.BaseColumns;

import ru.allazo.db.BaseContract;

public class MemberContract extends BaseContract {

    private MemberContract() {}

    public static class Entry implements BaseColumns {
        public static final Uri membersUri = contentUri.buildUpon().appendPath("members").build();

    }
}
