/*
 * Contract for chat members: Entry inherits the BaseColumns names and exposes the root URI with
 * "chatMembers" appended.
 */
package ru.allazo.db.chat;

import android.net.Uri;
import android.provider.BaseColumns;

import ru.allazo.db.BaseContract;

public class ChatMembersContract extends BaseContract {

    private ChatMembersContract() {}

    public static class Entry implements BaseColumns {
        public static final Uri chatMembersUri = contentUri.buildUpon().appendPath("chatMembers").build();

    }
}
