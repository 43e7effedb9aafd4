/*
 * Writes one chat message into the local-messages table through the content resolver, as an urgent
 * job.
 */
package ru.allazo.network.jobs.db;

import com.birbit.android.jobqueue.Params;

import ru.allazo.db.chat.LocalChatMessageContract;
import ru.allazo.model.ChatMessage;
import ru.allazo.network.jobs.BaseJob;
import ru.allazo.network.jobs.Priority;

public class AddLocalChatMessageToDbJob extends BaseJob {

    private ChatMessage chatMessage;

    public AddLocalChatMessageToDbJob(ChatMessage chatMessage) {
        super(new Params(Priority.urgentPriority));
        this.chatMessage = chatMessage;
    }

    @Override
    public void onRun() throws Throwable {
        // The row goes to the local-messages URI; the true flag passed to getContentValues is
        // interpreted by ChatMessage.
        context.getContentResolver().insert(
                LocalChatMessageContract.Entry.localChatMessagesUri,
                chatMessage.getContentValues(true)
        );
    }
}
