/*
 * Loads the newest limit chats from the local database, fetches the users they refer to through
 * JobUtils and the API, and posts chats and users together in a GetChatsFromDbEvent.
 */
package ru.allazo.network.jobs.db;

import com.birbit.android.jobqueue.Params;

import java.util.List;

import ru.allazo.eventbus.db.GetChatsFromDbEvent;
import ru.allazo.model.Chat;
import ru.allazo.model.UserShort;
import ru.allazo.network.jobs.BaseJob;
import ru.allazo.network.jobs.JobUtils;
import ru.allazo.network.jobs.Priority;

public class GetChatsFromDbJob extends BaseJob {

    private int limit;

    public GetChatsFromDbJob(int limit) {
        // Plain urgent job with no group or tag, so it is queued apart from the chat socket jobs.
        super(new Params(Priority.urgentPriority));
        this.limit = limit;
    }

    @Override
    public void onRun() throws Throwable {
        List<Chat> chats = JobUtils.getLastChats(limit);
        List<UserShort> members = JobUtils.fetchChatListUsers(api, chats);
        postDbEvent(new GetChatsFromDbEvent(chats, members));
    }
}
