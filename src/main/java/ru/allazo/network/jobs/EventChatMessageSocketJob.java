/*
 * Stores one chat message received over a socket. When its chat is not yet known locally, the chat
 * is fetched and stored first so the message has a chat to belong to. The message's updated time
 * is the sync time. On success, another user's message raises the unread count, and in the
 * background a notification job is queued instead of building an event.
 */
package ru.allazo.network.jobs;

import android.content.ContentProviderOperation;
import android.content.OperationApplicationException;
import android.os.RemoteException;

import java.io.IOException;
import java.util.ArrayList;

import ru.allazo.App;
import ru.allazo.eventbus.BaseSocketJobSuccessEvent;
import ru.allazo.eventbus.ChatMessageEvent;
import ru.allazo.eventbus.GroupJobException;
import ru.allazo.model.ChatMessage;
import ru.allazo.ui.chat.ChatMessageUtils;

public class EventChatMessageSocketJob extends BaseSocketJob {

    private ChatMessage message;

    public EventChatMessageSocketJob(ChatMessage message) {
        super(Priority.highPriority, "CHAT_SOCKET_JOBS_TAG");
        this.message = message;
    }

    @Override
    protected ArrayList<ContentProviderOperation> createOperations() throws IOException, GroupJobException,
            RemoteException, OperationApplicationException {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        // The chat batch goes before the insert, so the chat's rows come ahead of the message row
        // in the applied batch.
        if (!JobUtils.hasChat(message.getChat_id())) {
            operations.addAll(JobUtils.fetchChat(api, message.getChat_id()).batch);
        }

        operations.add(JobUtils.buildChatMessageInsertOperation(message));
        return operations;
    }

    @Override
    protected long getLastSyncTime() {
        return message.getUpdated_at();
    }

    @Override
    protected BaseSocketJobSuccessEvent createSuccessEvent() {
        boolean isOwnMessage = ChatMessageUtils.isOwnMessage(context, message);
        if (!isOwnMessage) updateUnreadChatCount();

        if (App.getInstance().isInBackground()) {
            if (!isOwnMessage && message.getFrom() > 0) {
                SendChatNotificationsJob job = new SendChatNotificationsJob(message);
                jobManager.addJobInBackground(job);
            }
            // No success event is built in the background. Own messages, and messages whose from
            // value is zero or less, get no notification job.
            return null;
        } else {
            return new ChatMessageEvent(message);
        }
    }

    @Override
    protected String getPreferenceKey() {
        return "LAST_CHATS_UPDATED_AT";
    }
}
