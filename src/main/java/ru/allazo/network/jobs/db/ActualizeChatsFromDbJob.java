/*
 * Reloads a given set of chats from the local database, fetches the users those chats refer to
 * through JobUtils and the API, and posts chats and users together as one GetChatsFromDbEvent.
 */
package ru.allazo.network.jobs.db;

import com.birbit.android.jobqueue.Params;

import java.util.ArrayList;
import java.util.List;

import ru.allazo.eventbus.db.GetChatsFromDbEvent;
import ru.allazo.model.Chat;
import ru.allazo.model.UserShort;
import ru.allazo.network.jobs.BaseJob;
import ru.allazo.network.jobs.JobUtils;
import ru.allazo.network.jobs.Priority;

public class ActualizeChatsFromDbJob extends BaseJob {

    private List<Integer> chatIds;

    public ActualizeChatsFromDbJob(List<Integer> chatIds) {
        super(new Params(Priority.urgentPriority));
        this.chatIds = chatIds;
    }

    /**
     * Single-chat form that wraps the id in a one-element list, so onRun takes the same path as
     * for many chats.
     */
    public ActualizeChatsFromDbJob(int chatId) {
        super(new Params(Priority.urgentPriority));
        this.chatIds = new ArrayList<>();
        this.chatIds.add(chatId);
    }

    @Override
    public void onRun() throws Throwable {
        List<Chat> chats = JobUtils.getChatsByIds(chatIds);
        List<UserShort> members = JobUtils.fetchChatListUsers(api, chats);
        postDbEvent(new GetChatsFromDbEvent(chats, members));
    }
}
