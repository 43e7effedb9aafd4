/*
 * Socket job that sends a chat message call and, on the result, writes the server's copy of the
 * message into the provider and removes the local copy. It then records the message's updated_at
 * under LAST_CHATS_UPDATED_AT and emits a ChatMessageResultEvent. preprocessResult stores the
 * returned message, and the operation, sync-time and event methods all read it, so it must run
 * before them.
 */
package ru.allazo.network.jobs;

import android.content.ContentProviderOperation;

import java.util.ArrayList;
import java.util.concurrent.Exchanger;

import okhttp3.WebSocket;

import ru.allazo.eventbus.BaseSocketJobSuccessEvent;
import ru.allazo.eventbus.ChatMessageResultEvent;
import ru.allazo.model.ChatMessage;
import ru.allazo.model.socket.BaseSocketResult;
import ru.allazo.model.socket.chat.call.ChatPostMessageSocketCall;
import ru.allazo.model.socket.chat.result.ChatPostMessageSocketResult;

public class PostChatMessageSocketJob extends BaseSocketCallJob {

    /**
     * Null until preprocessResult runs; every later hook dereferences it.
     */
    private ChatMessage chatMessage;

    public PostChatMessageSocketJob(WebSocket socket, ChatPostMessageSocketCall call, Exchanger<BaseSocketResult> exchanger) {
        // Shares CHAT_SOCKET_JOBS_TAG with the read job.
        super(Priority.highPriority, "CHAT_SOCKET_JOBS_TAG", socket, call, exchanger);
    }

    @Override
    protected void preprocessResult(BaseSocketResult response) {
        ChatPostMessageSocketResult socketResult = (ChatPostMessageSocketResult) response;
        chatMessage = socketResult.result.chat_message;
    }

    @Override
    protected ArrayList<ContentProviderOperation> createOperations() {
        final ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        // The message row is added first, then its local copy is deleted, both in one list.
        ops.add(JobUtils.buildChatMessageInsertOperation(chatMessage));
        ops.add(JobUtils.buildLocalChatMessageDeleteOperation(chatMessage));
        return ops;
    }

    @Override
    protected long getLastSyncTime() {
        // The saved message's own update time becomes the chat sync time.
        return chatMessage.getUpdated_at();
    }

    /**
     * Nothing is needed after the result, since preprocessResult has already captured the message.
     */
    @Override
    protected void postprocessResult(BaseSocketResult response) {

    }

    @Override
    protected BaseSocketJobSuccessEvent createSuccessEvent() {
        return new ChatMessageResultEvent(chatMessage);
    }

    @Override
    protected String getPreferenceKey() {
        // Same key as the read job, so both advance one shared chats sync timestamp.
        return "LAST_CHATS_UPDATED_AT";
    }

}
