/*
 * Reads up to count chat messages past lastId from the local database. When fewer come back, it
 * fetches the rest from the server, stores them and appends them. The combined list and its
 * senders are posted in one event; any failure posts an error event instead, with no retry.
 */
package ru.allazo.network.jobs;

import android.support.annotation.NonNull;

import com.birbit.android.jobqueue.RetryConstraint;

import java.util.List;

import ru.allazo.ErrorUtils;
import ru.allazo.eventbus.db.GetChatMessagesFromDbEvent;
import ru.allazo.model.ChatMessage;
import ru.allazo.model.UserShort;

public class GetLoadMoreChatMessagesGroupJob extends BaseGroupJob {
    private Integer chatId;
    private int count;
    private int lastId;

    public GetLoadMoreChatMessagesGroupJob(int chatId, Integer count, Integer lastId) {
        super(Priority.highPriority, "CHAT_SOCKET_JOBS_TAG");
        this.chatId = chatId;
        this.count = count;
        this.lastId = lastId;
    }

    @Override
    public void onRun() throws Throwable {
        List<ChatMessage> messages = JobUtils.getChatMessages(chatId, count, lastId);

        int dbCount = messages.size();
        // Example: with count 30, 12 database rows move lastId to the 12th row's id and ask the
        // server for 18. With no rows, lastId and count stay as given and all 30 are requested.
        if (dbCount < count) {
            if (messages.size() > 0) {
                lastId = messages.get(messages.size() - 1).getId();
                count -= dbCount;
            }

            List<ChatMessage> apiMessages = JobUtils.fetchChatMessages(api, chatId, count, lastId);
            messages.addAll(apiMessages);
            context.getContentResolver().applyBatch("ru.allazo.provider", JobUtils.buildChatMessageInsertOperations(apiMessages));
        }

        List<UserShort> usersShort = JobUtils.fetchChatMessagesUsers(api, messages);

        postDbEvent(new GetChatMessagesFromDbEvent(messages, usersShort));
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(@NonNull Throwable throwable, int runCount, int maxRunCount) {
        postDbEvent(new GetChatMessagesFromDbEvent(context.getString(ErrorUtils.getErrorMessage(throwable))));
        return new RetryConstraint(false);
    }
}
