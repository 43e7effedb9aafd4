/*
 * Reads the last limit chats from the local database, fetches the users they refer to through
 * JobUtils and the API, and posts both as a GetChatsFromDbEvent.
 */
package ru.allazo.network.jobs.db;

import java.util.List;

import ru.allazo.eventbus.db.GetChatsFromDbEvent;
import ru.allazo.model.Chat;
import ru.allazo.model.UserShort;
import ru.allazo.network.jobs.BaseGroupJob;
import ru.allazo.network.jobs.JobUtils;
import ru.allazo.network.jobs.Priority;

public class GetChatsFromDbGroupJob extends BaseGroupJob {

    private int limit;

    public GetChatsFromDbGroupJob(int limit) {
        // High priority under the chat socket tag shared with GetChatFromDbOrServerGroupJob,
        // unlike the urgent GetChatsFromDbJob.
        super(Priority.highPriority, "CHAT_SOCKET_JOBS_TAG");
        this.limit = limit;
    }

    @Override
    public void onRun() throws Throwable {
        List<Chat> chats = JobUtils.getLastChats(limit);
        List<UserShort> members = JobUtils.fetchChatListUsers(api, chats);
        postDbEvent(new GetChatsFromDbEvent(chats, members));
    }
}
