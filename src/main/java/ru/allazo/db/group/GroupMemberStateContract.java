/*
 * Holds only the content uri for group member states: the inherited contentUri with
 * "groupMemberStates" appended. The private constructor prevents instances.
 */
package ru.allazo.db.group;

import android.net.Uri;
import android.provider.BaseColumns;

import ru.allazo.db.BaseContract;

public class GroupMemberStateContract extends BaseContract {

    private GroupMemberStateContract() {}

    public static class Entry implements BaseColumns {
        public static final Uri groupMemberStatesUri = contentUri.buildUpon().appendPath("groupMemberStates").build();

    }
}
