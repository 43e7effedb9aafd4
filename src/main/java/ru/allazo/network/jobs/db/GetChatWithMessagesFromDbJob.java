/*
 * Loads a stored chat with up to messageCount of its messages, its local messages and the member
 * users referenced by the chat and those messages. All four go into one GetChatFromDbEvent through
 * postStickyDbEvent.
 */
package ru.allazo.network.jobs.db;

import android.util.SparseIntArray;

import com.birbit.android.jobqueue.Params;

import java.util.ArrayList;
import java.util.List;

import ru.allazo.eventbus.db.GetChatFromDbEvent;
import ru.allazo.model.Chat;
import ru.allazo.model.ChatMessage;
import ru.allazo.model.UserShort;
import ru.allazo.network.jobs.BaseJob;
import ru.allazo.network.jobs.JobUtils;
import ru.allazo.network.jobs.Priority;

public class GetChatWithMessagesFromDbJob extends BaseJob {

    private int chatId;
    private int messageCount;

    public GetChatWithMessagesFromDbJob(int chatId, int messageCount) {
        super(new Params(Priority.urgentPriority));
        this.chatId = chatId;
        this.messageCount = messageCount;
    }

    @Override
    public void onRun() throws Throwable {
        Chat chat = JobUtils.getChat(chatId);

        List<ChatMessage> messages;
        List<ChatMessage> localMessages;
        List<UserShort> members;

        if (chat != null) {
            // User ids are gathered from the chat first and then from the loaded messages, so the
            // member lookup covers both chat users and message senders.
            SparseIntArray userIds = new SparseIntArray();

            JobUtils.collectChatUserIds(chat, userIds);
            messages = JobUtils.getChatMessages(chatId, messageCount, 0);
            JobUtils.collectMessagesUserIds(messages, userIds);

            localMessages = JobUtils.getLocalChatMessages(chatId);

            // Member users are looked up only for the ids gathered above, not for every member
            // row.
            members = JobUtils.getMemberUsers(userIds);
        } else {
            // With no stored chat, empty lists go out with the null chat, so the event carries
            // empty lists rather than nulls in this case.
            messages = new ArrayList<>();
            localMessages = new ArrayList<>();
            members = new ArrayList<>();
        }

        postStickyDbEvent(new GetChatFromDbEvent(chat, messages, localMessages, members));
    }
}
