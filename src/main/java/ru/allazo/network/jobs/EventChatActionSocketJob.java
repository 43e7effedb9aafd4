/*
 * Applies one chat action received over a socket to local storage. createOperations turns the
 * action's type into a batch of content provider operations: clearing messages up to an id,
 * deleting a whole chat, refetching a chat from the api, deleting one message, or updating one
 * message. The action's creation time serves as the sync time. The success event refreshes the
 * unread chat count and reports the action under the shared chat socket tag and last-updated
 * preference key.
 */
package ru.allazo.network.jobs;

import android.content.ContentProviderOperation;
import android.content.OperationApplicationException;
import android.os.RemoteException;

import java.io.IOException;
import java.util.ArrayList;

import ru.allazo.eventbus.BaseSocketJobSuccessEvent;
import ru.allazo.eventbus.ChatMessageActionEvent;
import ru.allazo.eventbus.GroupJobException;
import ru.allazo.model.ChatMessage;
import ru.allazo.model.ChatMessageAction;

public class EventChatActionSocketJob extends BaseSocketJob {

    private ChatMessageAction action;

    public EventChatActionSocketJob(ChatMessageAction action) {
        super(Priority.highPriority, "CHAT_SOCKET_JOBS_TAG");
        this.action = action;
    }

    @Override
    protected ArrayList<ContentProviderOperation> createOperations() throws IOException, GroupJobException,
            RemoteException, OperationApplicationException {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        // A type that matches no branch gives an empty list, so no operations are produced for it.
        if (action.getType().equals(ChatMessage.Type.TYPE_CLEAR.getValue())) {
            operations.add(JobUtils.buildDeleteMessagesUpToOperation(action.getChat_id(), action.getId()));
        } else if (action.getType().equals(ChatMessage.Type.TYPE_CLOSE.getValue())) {
            operations.addAll(JobUtils.buildChatDeleteOperations(action.getChat_id()));
        } else if (action.getType().equals(ChatMessage.Type.TYPE_UPDATE.getValue())) {
            // This is the only branch that reaches the api; the fetched chat's whole batch is
            // appended.
            operations.addAll(JobUtils.fetchChat(api, action.getChat_id()).batch);
        } else if (action.getType().equals(ChatMessage.Type.TYPE_DELETE.getValue())) {
            ContentProviderOperation operation = JobUtils.buildDeleteMessageOperation(action.getChat_id(),
                    action.getChat_message_id());
            operations.add(operation);
        } else if (action.getType().equals(ChatMessage.Type.TYPE_MESSAGE_UPDATE.getValue())) {
            operations.addAll(JobUtils.buildChatMessageUpdateOperations(action.getChat_message()));
        }

        return operations;
    }

    @Override
    protected long getLastSyncTime() {
        return action.getCreated_at();
    }

    @Override
    protected BaseSocketJobSuccessEvent createSuccessEvent() {
        updateUnreadChatCount();
        return new ChatMessageActionEvent(action);
    }

    @Override
    protected String getPreferenceKey() {
        return "LAST_CHATS_UPDATED_AT";
    }
}
