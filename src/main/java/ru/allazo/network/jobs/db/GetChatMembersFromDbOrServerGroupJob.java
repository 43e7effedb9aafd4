/*
 * Fetches the users of one chat through JobUtils.fetchUsers and posts them directly on the event
 * bus, not through the db-event helpers.
 */
package ru.allazo.network.jobs.db;

import android.util.SparseIntArray;

import com.birbit.android.jobqueue.Params;

import java.util.List;

import ru.allazo.eventbus.db.GetChatMembersFromDbOrServerEvent;
import ru.allazo.model.UserShort;
import ru.allazo.network.jobs.BaseJob;
import ru.allazo.network.jobs.JobUtils;
import ru.allazo.network.jobs.Priority;

public class GetChatMembersFromDbOrServerGroupJob extends BaseJob {

    /**
     * Holds the one chat id as both key and value, the form fetchUsers takes.
     */
    private SparseIntArray chatIds;

    public GetChatMembersFromDbOrServerGroupJob(int chatId) {
        // The single-instance key includes the chat id, so repeated requests for the same chat
        // collapse in the queue while requests for other chats do not.
        super(new Params(Priority.highPriority).singleInstanceBy("CHAT_MEMBERS_JOBS_SINGLE_ID" + chatId));
        chatIds = new SparseIntArray();
        chatIds.put(chatId, chatId);
    }

    @Override
    public void onRun() throws Throwable {
        List<UserShort> members = JobUtils.fetchUsers(api, chatIds);
        eventBus.post(new GetChatMembersFromDbOrServerEvent(members));
    }
}
