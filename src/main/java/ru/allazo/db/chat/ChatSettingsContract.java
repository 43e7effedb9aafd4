/*
 * Contract for chat settings: Entry inherits the BaseColumns names and exposes the root URI with
 * "chatSettings" appended.
 */
package ru.allazo.db.chat;

import android.net.Uri;
import android.provider.BaseColumns;

import ru.allazo.db.BaseContract;

public class ChatSettingsContract extends BaseContract {

    private ChatSettingsContract() {}

    public static class Entry implements BaseColumns {
        public static final Uri chatSettingsUri = contentUri.buildUpon().appendPath("chatSettings").build();

    }
}
