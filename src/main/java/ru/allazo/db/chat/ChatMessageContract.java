/*
 * Contract for chat messages: Entry inherits the BaseColumns names and exposes the root URI with
 * "chatMessages" appended.
 */
package ru.allazo.db.chat;

import android.net.Uri;
import android.provider.BaseColumns;

import ru.allazo.db.BaseContract;

public class ChatMessageContract extends BaseContract {

    private ChatMessageContract() {}

    public static class Entry implements BaseColumns {
        public static final Uri chatMessagesUri = contentUri.buildUpon().appendPath("chatMessages").build();

    }
}
