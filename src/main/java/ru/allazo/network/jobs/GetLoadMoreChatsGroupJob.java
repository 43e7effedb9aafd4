/*
 * Fetches one page of chats by offset and limit, applies the database operations returned with it,
 * then posts the chats and their members.
 */
package ru.allazo.network.jobs;

import android.support.annotation.NonNull;

import com.birbit.android.jobqueue.RetryConstraint;

import java.util.List;

import ru.allazo.ErrorUtils;
import ru.allazo.eventbus.db.GetChatsFromDbEvent;
import ru.allazo.model.Chat;
import ru.allazo.model.UserShort;
import ru.allazo.model.response.ChatsResponse;

public class GetLoadMoreChatsGroupJob extends BaseGroupJob {
    private int offset;
    private int limit;

    public GetLoadMoreChatsGroupJob(int offset, int limit) {
        super(Priority.highPriority, "CHAT_SOCKET_JOBS_TAG");
        this.offset = offset;
        this.limit = limit;
    }

    @Override
    public void onRun() throws Throwable {
        ChatsResponse.Result result = JobUtils.fetchChats(api, offset, limit);
        List<Chat> items = result.items;
        List<UserShort> members = result.members;
        // The batch is applied before the event, so if storing fails the exception reaches
        // shouldReRunOnThrowable. That method posts the error event instead of the list and does
        // not retry.
        context.getContentResolver().applyBatch("ru.allazo.provider", result.batch);

        postDbEvent(new GetChatsFromDbEvent(items, members));
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(@NonNull Throwable throwable, int runCount, int maxRunCount) {
        postDbEvent(new GetChatsFromDbEvent(context.getString(ErrorUtils.getErrorMessage(throwable))));
        return new RetryConstraint(false);
    }
}
