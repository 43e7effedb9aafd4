/*
 * Applies a read receipt received over a socket. One operation marks the chat's messages read for
 * the given user and message id, and the given timestamp is the sync time. On success, a
 * ChatReadEvent carries the chat, user and message ids.
 */
package ru.allazo.network.jobs;

import android.content.ContentProviderOperation;

import java.io.IOException;
import java.util.ArrayList;

import ru.allazo.Preferences;
import ru.allazo.eventbus.BaseSocketJobSuccessEvent;
import ru.allazo.eventbus.ChatReadEvent;

public class EventChatReadSocketJob extends BaseSocketJob {

    private int chatId;
    private int userId;
    private int messageId;
    private long timestamp;

    public EventChatReadSocketJob(int chatId, int userId, int messageId, long timestamp) {
        super(Priority.highPriority, "CHAT_SOCKET_JOBS_TAG");
        this.chatId = chatId;
        this.userId = userId;
        this.messageId = messageId;
        this.timestamp = timestamp;
    }

    @Override
    protected ArrayList<ContentProviderOperation> createOperations() throws IOException {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        ContentProviderOperation operation = JobUtils.buildMarkMessagesReadOperation(chatId, userId, messageId);
        operations.add(operation);
        return operations;
    }

    @Override
    protected long getLastSyncTime() {
        return timestamp;
    }

    @Override
    protected BaseSocketJobSuccessEvent createSuccessEvent() {
        // The unread chat count is refreshed only when the reader differs from the stored
        // signed-in user id.
        if (userId != Preferences.getUserId(context))
            updateUnreadChatCount();

        return new ChatReadEvent(chatId, userId, messageId);
    }

    @Override
    protected String getPreferenceKey() {
        return "LAST_CHATS_UPDATED_AT";
    }

}
