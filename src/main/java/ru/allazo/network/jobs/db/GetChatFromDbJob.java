/*
 * Reads one chat by id from the local database and posts it through postStickyDbEvent wrapped in a
 * GetChatFromDbEvent.
 */
package ru.allazo.network.jobs.db;

import com.birbit.android.jobqueue.Params;

import ru.allazo.eventbus.db.GetChatFromDbEvent;
import ru.allazo.model.Chat;
import ru.allazo.network.jobs.BaseJob;
import ru.allazo.network.jobs.JobUtils;
import ru.allazo.network.jobs.Priority;

public class GetChatFromDbJob extends BaseJob {

    private int chatId;

    public GetChatFromDbJob(int chatId) {
        super(new Params(Priority.highPriority));
        this.chatId = chatId;
    }

    @Override
    public void onRun() throws Throwable {
        Chat chat = JobUtils.getChat(chatId);
        // The chat is posted as returned, including null when no stored chat matches the id.
        postStickyDbEvent(new GetChatFromDbEvent(chat));
    }
}
