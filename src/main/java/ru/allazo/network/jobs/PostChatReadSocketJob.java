/*
 * Socket job that marks a chat's messages read. From the socket result it takes the chat id, last
 * message id and update time, marks messages up to that id as read in the provider, records the
 * update time under LAST_CHATS_UPDATED_AT, and emits ChatReadResultEvent. The three fields are set
 * in preprocessResult and read by every later hook.
 */
package ru.allazo.network.jobs;

import android.content.ContentProviderOperation;

import java.util.ArrayList;
import java.util.concurrent.Exchanger;

import okhttp3.WebSocket;

import ru.allazo.eventbus.BaseSocketJobSuccessEvent;
import ru.allazo.eventbus.ChatReadResultEvent;
import ru.allazo.model.socket.BaseSocketResult;
import ru.allazo.model.socket.chat.call.ChatPostReadSocketCall;
import ru.allazo.model.socket.chat.result.ChatPostReadSocketResult;

public class PostChatReadSocketJob extends BaseSocketCallJob {

    /**
     * These three fields stay 0 until preprocessResult copies them from the result.
     */
    private int chatId;

    private int lastMessageId;

    private long lastUpdatedAt;

    public PostChatReadSocketJob(WebSocket socket, ChatPostReadSocketCall call, Exchanger<BaseSocketResult> exchanger) {
        super(Priority.highPriority, "CHAT_SOCKET_JOBS_TAG", socket, call, exchanger);
    }

    @Override
    protected void preprocessResult(BaseSocketResult response) {
        ChatPostReadSocketResult socketResult = (ChatPostReadSocketResult) response;
        // The chat id comes from the result, not from the call given to the constructor.
        chatId = socketResult.getChat_id();
        lastMessageId = socketResult.result.last_message_id;
        lastUpdatedAt = socketResult.result.last_updated_at;
    }

    @Override
    protected ArrayList<ContentProviderOperation> createOperations() {
        final ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        // A single operation marks messages read, bounded by lastMessageId.
        ops.add(JobUtils.buildMarkMessagesReadOperation(chatId, 0, lastMessageId));
        return ops;
    }

    @Override
    protected long getLastSyncTime() {
        // The server's last_updated_at, not the local clock, becomes the sync time.
        return lastUpdatedAt;
    }

    @Override
    protected void postprocessResult(BaseSocketResult response) {

    }

    @Override
    protected BaseSocketJobSuccessEvent createSuccessEvent() {
        // updateUnreadChatCount is called before the event is built.
        updateUnreadChatCount();
        return new ChatReadResultEvent(chatId, lastMessageId);
    }

    @Override
    protected String getPreferenceKey() {
        return "LAST_CHATS_UPDATED_AT";
    }

}
