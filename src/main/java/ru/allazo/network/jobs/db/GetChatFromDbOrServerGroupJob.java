/*
 * Loads a chat, using the stored copy when it exists and has messages, and fetching it from the
 * server otherwise. In the stored case only the members are fetched. In the server case, the
 * response's batch is written to the provider before chat and members are posted together.
 */
package ru.allazo.network.jobs.db;

import java.util.List;

import ru.allazo.eventbus.db.GetChatFromDbOrServerEvent;
import ru.allazo.model.Chat;
import ru.allazo.model.UserShort;
import ru.allazo.model.response.ChatResponse;
import ru.allazo.network.jobs.BaseGroupJob;
import ru.allazo.network.jobs.JobUtils;
import ru.allazo.network.jobs.Priority;

public class GetChatFromDbOrServerGroupJob extends BaseGroupJob {

    private int chatId;

    public GetChatFromDbOrServerGroupJob(int chatId) {
        // Runs as a high-priority group job under the chat socket tag, the same tag
        // GetChatsFromDbGroupJob uses.
        super(Priority.highPriority, "CHAT_SOCKET_JOBS_TAG");
        this.chatId = chatId;
    }

    @Override
    public void onRun() throws Throwable {
        Chat chat = JobUtils.getChat(chatId);
        List<UserShort> members;

        if (chat != null && chat.isHasMessages()) {
            members = JobUtils.fetchChatUsers(api, chat);
        } else {
            ChatResponse.Result result = JobUtils.fetchChat(api, chatId);
            chat = result.chat;
            members = result.members;
            // The fetched chat is stored before the event is posted, so a later read from the
            // database finds it.
            context.getContentResolver().applyBatch("ru.allazo.provider", result.batch);
        }

        postDbEvent(new GetChatFromDbOrServerEvent(chat, members));
    }
}
