/*
 * Contract for local chat messages: Entry inherits the BaseColumns names and exposes the root URI
 * with "localChatMessages" appended.
 */
package ru.allazo.db.chat;

import android.net.Uri;
import android.provider.BaseColumns;

import ru.allazo.db.BaseContract;

public class LocalChatMessageContract extends BaseContract {

    private LocalChatMessageContract() {}

    public static class Entry implements BaseColumns {
        public static final Uri localChatMessagesUri = contentUri.buildUpon().appendPath("localChatMessages").build();

    }
}
