/*
 * Loads chat messages page by page until the message with targetId is among them. Pages come from
 * the local database while it returns full pages, then from the server, with each server page also
 * queued for insertion. lastId is the paging cursor and moves to the last collected message's id
 * after every page. The list, its senders, the target id and whether the server cap stopped the
 * search are posted in one event.
 */
package ru.allazo.network.jobs;

import android.content.ContentProviderOperation;
import android.support.annotation.NonNull;

import com.birbit.android.jobqueue.RetryConstraint;

import java.util.ArrayList;
import java.util.List;

import ru.allazo.ErrorUtils;
import ru.allazo.eventbus.db.GetChatMessagesFromDbEvent;
import ru.allazo.model.ChatMessage;
import ru.allazo.model.UserShort;

public class GetLoadMoreAnswerMessagesGroupJob extends BaseGroupJob {
    private Integer chatId;
    private int pageSize;
    private int lastId;
    private int targetId;
    private boolean limitReached;

    /**
     * Cap on server-loaded messages in one run. Reaching it sets limitReached and ends the search
     * even if the target is still missing.
     */
    private final int maxMessages = 2000;

    public GetLoadMoreAnswerMessagesGroupJob(int chatId, Integer pageSize, Integer lastId, Integer targetId) {
        super(Priority.highPriority, "CHAT_SOCKET_JOBS_TAG");
        this.chatId = chatId;
        this.pageSize = pageSize;
        this.lastId = lastId;
        this.targetId = targetId;
    }

    @Override
    public void onRun() throws Throwable {
        List<ChatMessage> messages = new ArrayList<>();
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        // Pages come from the local database while it has full pages, then from the server,
        // until the target message is loaded or the server limit is reached
        boolean loadFromDb = true;
        // Sums the sizes of server pages only; database pages never add to it.
        int loadFromDbUntilSize = 0;
        do {
            if (loadFromDb) {
                List<ChatMessage> dbLoad = JobUtils.getChatMessages(chatId, pageSize, lastId);
                messages.addAll(dbLoad);

                // A short page means the database has no further rows past lastId, so later passes
                // go to the server. With pageSize 50, a database page of 20 switches to the
                // server, while a page of 50 stays on the database.
                loadFromDb = dbLoad.size() == pageSize;
            } else {
                List<ChatMessage> apiLoad = JobUtils.fetchChatMessages(api, chatId, pageSize, lastId);
                int apiLoadSize = apiLoad.size();
                if (apiLoadSize > 0) {
                    messages.addAll(apiLoad);
                    operations.addAll(JobUtils.buildChatMessageInsertOperations(apiLoad));
                    loadFromDbUntilSize += apiLoadSize;

                    // With pageSize 50, the fortieth server page brings the sum to 2000 and stops
                    // the loop.
                    if (loadFromDbUntilSize >= maxMessages) {
                        limitReached = true;
                        break;
                    }
                } else {
                    // An empty server page ends the loop without limitReached, so the event may
                    // lack the target.
                    break;
                }
            }

            int messagesCount = messages.size();
            if (messagesCount > 0) {
                lastId = messages.get(messagesCount - 1).getId();
            }
        } while (notContainsTarget(messages));

        List<UserShort> usersShort = JobUtils.fetchChatMessagesUsers(api, messages);

        // Server pages are written only here, after the sender lookup, so an exception in either
        // step leaves the database unchanged.
        context.getContentResolver().applyBatch("ru.allazo.provider", operations);
        postDbEvent(new GetChatMessagesFromDbEvent(messages, targetId, usersShort, limitReached));
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(@NonNull Throwable throwable, int runCount, int maxRunCount) {
        // Any failure becomes an error event carrying a localized message, with no retry.
        postDbEvent(new GetChatMessagesFromDbEvent(context.getString(ErrorUtils.getErrorMessage(throwable))));
        return new RetryConstraint(false);
    }

    private boolean notContainsTarget(List<ChatMessage> chatMessages) {
        // Scans from the end, where the most recently added page sits.
        for (int i = chatMessages.size() - 1; i >= 0; i--) {
            if (chatMessages.get(i).getId() == targetId) {
                return false;
            }
        }
        return true;
    }
}
