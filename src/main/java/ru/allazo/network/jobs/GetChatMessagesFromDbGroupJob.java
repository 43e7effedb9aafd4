/*
 * Reads a chat's messages through JobUtils.getChatMessages from the given offset, plus the list
 * from getLocalChatMessages. It fetches the users of the first list through the api and posts all
 * three as one GetChatMessagesFromDbEvent under the CHAT_SOCKET_JOBS_TAG group.
 */
package ru.allazo.network.jobs;

import java.util.List;

import ru.allazo.eventbus.db.GetChatMessagesFromDbEvent;
import ru.allazo.model.ChatMessage;
import ru.allazo.model.UserShort;

public class GetChatMessagesFromDbGroupJob extends BaseGroupJob {
    private int chatId;
    private int offset;

    public GetChatMessagesFromDbGroupJob(int chatId, int offset) {
        super(Priority.highPriority, "CHAT_SOCKET_JOBS_TAG");
        this.chatId = chatId;
        this.offset = offset;
    }

    @Override
    public void onRun() throws Throwable {
        List<ChatMessage> messages = JobUtils.getChatMessages(chatId, offset, 0);
        List<ChatMessage> olderMessages = JobUtils.getLocalChatMessages(chatId);
        // Users are fetched only for messages, not for olderMessages.
        List<UserShort> users = JobUtils.fetchChatMessagesUsers(api, messages);

        postDbEvent(new GetChatMessagesFromDbEvent(messages, olderMessages, users));
    }
}
