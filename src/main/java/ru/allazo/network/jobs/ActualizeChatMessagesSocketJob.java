/*
 * Applies one page of chat changes, received through a socket call, to the local content provider.
 * preprocessResult copies the page's actions, messages, cursor and has_more flag into fields.
 * createOperations turns those fields into a batch of content-provider operations: message
 * deletes, chat deletes, message updates, inserts, and fetches of chats that are missing or
 * flagged for update. While the server reports more pages, postprocessResult moves the call's
 * last_updated_at cursor forward and runs the base job again. createSuccessEvent withholds the
 * success event until a page arrives with has_more false.
 */
package ru.allazo.network.jobs;

import android.content.ContentProviderOperation;
import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.util.SparseIntArray;

import com.birbit.android.jobqueue.RetryConstraint;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Exchanger;
import java.util.concurrent.TimeoutException;

import okhttp3.WebSocket;

import ru.allazo.eventbus.ActualizationChatMessagesEvent;
import ru.allazo.eventbus.BaseSocketJobSuccessEvent;
import ru.allazo.eventbus.GroupJobException;
import ru.allazo.model.ChatMessage;
import ru.allazo.model.ChatMessageAction;
import ru.allazo.model.socket.BaseSocketResult;
import ru.allazo.model.socket.chat.call.ChatGetMessageSocketCall;
import ru.allazo.model.socket.chat.result.ChatGetMessageSocketResult;

public class ActualizeChatMessagesSocketJob extends BaseSocketCallJob  {

    private List<ChatMessageAction> actions;
    private List<ChatMessage> chatMessages;
    private long lastUpdatedAt;
    private boolean hasMore;

    public ActualizeChatMessagesSocketJob(WebSocket webSocket, ChatGetMessageSocketCall socketCall, Exchanger<BaseSocketResult> exchanger) {
        // High priority, and tagged "CHAT_SOCKET_JOBS_TAG" so these jobs can be addressed as a
        // group.
        super(Priority.highPriority, "CHAT_SOCKET_JOBS_TAG", webSocket, socketCall, exchanger);
    }

    @Override
    protected void preprocessResult(BaseSocketResult result) {
        ChatGetMessageSocketResult messageResult = (ChatGetMessageSocketResult) result;
        actions = messageResult.result.actions;
        chatMessages = messageResult.result.chat_messages;
        lastUpdatedAt = messageResult.result.last_updated_at;
        hasMore = messageResult.result.has_more;
    }

    @Override
    protected void postprocessResult(BaseSocketResult result) throws Throwable {
        ChatGetMessageSocketResult messageResult = (ChatGetMessageSocketResult) result;
        // Fetches the next page inside this same job. It sets the call's cursor to the page's
        // last_updated_at and re-enters the base onRun with the same socket call.
        if (messageResult.result.has_more) {
            ((ChatGetMessageSocketCall) socketCall).params.last_updated_at = lastUpdatedAt;
            super.onRun();
        }
    }

    @Override
    protected ArrayList<ContentProviderOperation> createOperations() throws IOException, GroupJobException, RemoteException, OperationApplicationException {
        ArrayList<ContentProviderOperation> batchesToInsert= new ArrayList<>();
        SparseIntArray idsChatsToUpdate = new SparseIntArray();

        for (ChatMessageAction action: actions) {
            if (action.getType().equals(ChatMessage.Type.TYPE_CLEAR.getValue())) {
                batchesToInsert.add(JobUtils.buildDeleteMessagesUpToOperation(action.getChat_id(), action.getId()));
            } else if (action.getType().equals(ChatMessage.Type.TYPE_CLOSE.getValue())) {
                batchesToInsert.addAll(JobUtils.buildChatDeleteOperations(action.getChat_id()));
            } else if (action.getType().equals(ChatMessage.Type.TYPE_UPDATE.getValue())) {
                // Used as a set of chat ids, with the key equal to the value, so repeated update
                // actions for one chat lead to a single fetch.
                idsChatsToUpdate.put(action.getChat_id(), action.getChat_id());
            } else if (action.getType().equals(ChatMessage.Type.TYPE_DELETE.getValue())) {
                batchesToInsert.add(JobUtils.buildDeleteMessageOperation(action.getChat_id(), action.getChat_message_id()));
            } else if (action.getType().equals(ChatMessage.Type.TYPE_MESSAGE_UPDATE.getValue())) {
                // Looks for the message this action names among the received messages. The match
                // is compared with the one message JobUtils.getChatMessages returns for that chat
                // with arguments 1 and 0. If the received id is not greater, update operations are
                // added and the message is removed, so the insert step below skips it. The loop
                // stops at the first match, so removing inside the loop needs no index adjustment.
                for (int i = 0; i < chatMessages.size(); i++) {
                    ChatMessage newChatMessage = chatMessages.get(i);
                    if (newChatMessage.getId() == action.getChat_message_id()) {
                        List<ChatMessage> messages = JobUtils.getChatMessages(action.getChat_id(), 1, 0);
                        if (messages.size() == 1) {
                            ChatMessage oldChatMessage = messages.get(0);
                            if (newChatMessage.getId() <= oldChatMessage.getId()) {
                                batchesToInsert.addAll(JobUtils.buildChatMessageUpdateOperations(newChatMessage));
                                chatMessages.remove(i);
                            }
                        }
                        break;
                    }
                }
            }
        }

        // The remaining messages are inserted. Chats that hasChat reports missing are queued for
        // fetching too, so that inserted messages have their chat row.
        if (chatMessages.size() > 0) {
            SparseIntArray idsChats = new SparseIntArray();
            for (ChatMessage message: chatMessages) {
                idsChats.put(message.getChat_id(), message.getChat_id());
            }

            for (int i = 0; i < idsChats.size(); i++) {
                int chatId = idsChats.valueAt(i);
                if (!JobUtils.hasChat(chatId)) {
                    idsChatsToUpdate.put(chatId, chatId);
                }
            }

            batchesToInsert.addAll(JobUtils.buildChatMessageInsertOperations(chatMessages));
        }
        if (idsChatsToUpdate.size() > 0) {
            // A single chat is fetched with fetchChat and several with fetchChatsBatched; both
            // results contribute their batch operations.
            if (idsChatsToUpdate.size() == 1) {
                batchesToInsert.addAll(JobUtils.fetchChat(api, idsChatsToUpdate.valueAt(0)).batch);
            } else {
                batchesToInsert.addAll(JobUtils.fetchChatsBatched(api, idsChatsToUpdate).batch);
            }
        }
        return batchesToInsert;
    }

    @Override
    protected long getLastSyncTime() {
        return lastUpdatedAt;
    }

    @Override
    protected BaseSocketJobSuccessEvent createSuccessEvent() {
        // Recounts unread chats only when the page carried messages or actions.
        if (chatMessages.size() > 0 || actions.size() > 0) {
            updateUnreadChatCount();
        }
        // Returns null while more pages are pending. The event holds the last page's lists, minus
        // the messages that were applied as updates.
        return hasMore ? null : new ActualizationChatMessagesEvent(chatMessages, actions);
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(@NonNull Throwable throwable, int runCount, int maxRunCount) {
        // Timeout and socket errors are also reported as actualize timeouts; the retry decision is
        // still left to the base implementation.
        if (throwable instanceof SocketTimeoutException || throwable instanceof TimeoutException ||
                throwable instanceof SocketException) {
            analyticsTracker.logActualizeTimeout(context, throwable, getClass());
        }
        return super.shouldReRunOnThrowable(throwable, runCount, maxRunCount);
    }

    @Override
    protected String getPreferenceKey() {
        return "LAST_CHATS_UPDATED_AT";
    }
}
