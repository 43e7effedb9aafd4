/*
 * Holds only the group roles content uri: the inherited contentUri with "groupRoles" appended. The
 * private constructor prevents instances.
 */
package ru.allazo.db.group;

import android.net.Uri;
import android.provider.BaseColumns;

import ru.allazo.db.BaseContract;

public class GroupRoleContract extends BaseContract {

    private GroupRoleContract() {}

    public static class Entry implements BaseColumns {
        public static final Uri groupRolesUri = contentUri.buildUpon().appendPath("groupRoles").build();

    }
}
