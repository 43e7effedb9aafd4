/*
 * Contract for chats: Entry inherits the BaseColumns names and exposes the root URI with "chats"
 * appended.
 */
package ru.allazo.db.chat;

import android.net.Uri;
import android.provider.BaseColumns;

import ru.allazo.db.BaseContract;

public class ChatContract extends BaseContract {

    private ChatContract() {}

    public static class Entry implements BaseColumns {
        public static final Uri chatsUri = contentUri.buildUpon().appendPath("chats").build();

    }
}
