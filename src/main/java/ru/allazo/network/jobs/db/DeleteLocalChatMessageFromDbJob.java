/*
 * Removes a locally stored chat message, matched on its uid column, through the content resolver
 * as an urgent job.
 */
package ru.allazo.network.jobs.db;

import com.birbit.android.jobqueue.Params;

import ru.allazo.db.chat.LocalChatMessageContract;
import ru.allazo.network.jobs.BaseJob;
import ru.allazo.network.jobs.Priority;

public class DeleteLocalChatMessageFromDbJob extends BaseJob {

    private long messageUid;

    public DeleteLocalChatMessageFromDbJob(long messageUid) {
        super(new Params(Priority.urgentPriority));
        this.messageUid = messageUid;
    }

    @Override
    public void onRun() throws Throwable {
        // A non-positive uid deletes all local messages
        String selection = messageUid > 0 ? "uid = ?" : null;
        // The uid is bound as an argument, e.g. 1234 becomes the single argument "1234" for uid =
        // ?. Selection and arguments are both null or both set.
        String[] selectionArgs  = messageUid > 0 ? new String[]{String.valueOf(messageUid)} : null;
        context.getContentResolver().delete(
                LocalChatMessageContract.Entry.localChatMessagesUri,
                selection,
                selectionArgs);
    }
}
