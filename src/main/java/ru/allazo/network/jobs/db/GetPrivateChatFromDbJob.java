/*
 * Looks up the private chat whose source_id equals the given id in the local chats table and posts
 * it through postStickyDbEvent. The event carries null when nothing matches.
 */
package ru.allazo.network.jobs.db;

import android.database.Cursor;

import com.birbit.android.jobqueue.Params;

import ru.allazo.db.chat.ChatContract;
import ru.allazo.eventbus.db.GetPrivateChatFromDbEvent;
import ru.allazo.model.Chat;
import ru.allazo.network.jobs.BaseJob;
import ru.allazo.network.jobs.Priority;

/**
 * Get {@link Chat} with {@link Chat.Type#TYPE_PRIVATE} {@link Chat.Type} from
 * local database by users id.
 */

public class GetPrivateChatFromDbJob extends BaseJob {

    private int sourceId;

    public GetPrivateChatFromDbJob(int sourceId) {
        super(new Params(Priority.urgentPriority));

        this.sourceId = sourceId;
    }

    @Override
    public void onRun() throws Throwable {
        String selection = "type LIKE ? AND source_id = ?";

        // Both the type value and the source id are passed as bound arguments, so the id is
        // converted to a string here.
        String[] args = new String[] {Chat.Type.TYPE_PRIVATE.getValue(), String.valueOf(sourceId)};
        Cursor cursor = context.getContentResolver().query(ChatContract.Entry.chatsUri,
                null,
                selection,
                args,
                null);

        Chat chat = null;
        if (cursor != null) {
            // Each row overwrites chat, so with several matches the event carries the last row
            // read; with no rows or a null cursor it carries null.
            while (cursor.moveToNext()) {
                chat = Chat.getFromCursor(cursor);
            }

            cursor.close();
        }

        postStickyDbEvent(new GetPrivateChatFromDbEvent(chat));
    }
}
