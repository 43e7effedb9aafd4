/*
 * Prunes chat data for a logged-in user, keeping only the chats that getLastChats(50) returns. It
 * first gathers the user ids those chats still need: ids held on the chats themselves, member
 * rows, and positive message sender ids. It then deletes the chats, members, settings, messages
 * and local messages of all other chats, plus every member profile whose user id is outside the
 * gathered set. With no chats at all it clears the same six tables. The queries run before
 * applyBatch, so the collected user ids reflect the data before any delete.
 */
package ru.allazo.network.jobs.db;

import android.content.ContentProviderOperation;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.birbit.android.jobqueue.Params;

import java.util.ArrayList;
import java.util.List;

import ru.allazo.MyTextUtils;
import ru.allazo.Preferences;
import ru.allazo.db.chat.ChatContract;
import ru.allazo.db.chat.ChatMembersContract;
import ru.allazo.db.chat.ChatMessageContract;
import ru.allazo.db.chat.ChatSettingsContract;
import ru.allazo.db.chat.LocalChatMessageContract;
import ru.allazo.db.user.MemberContract;
import ru.allazo.model.Chat;
import ru.allazo.network.jobs.BaseJob;
import ru.allazo.network.jobs.JobUtils;
import ru.allazo.network.jobs.Priority;

public class CleanUpdateChatNeedlessDependenciesFromDbJob extends BaseJob {

    public CleanUpdateChatNeedlessDependenciesFromDbJob() {
        super(new Params(Priority.urgentPriority));
    }

    @Override
    public void onRun() throws Throwable {
        if (Preferences.getUserId(context) > 0) {
            ArrayList<ContentProviderOperation> operations = new ArrayList<>();

            // The number of chats kept is fixed at 50 here; all related rows follow this same
            // list.
            List<Chat> chats = JobUtils.getLastChats(50);

            if (chats.size() > 0) {
                List<Integer> ids = new ArrayList<>();
                for (Chat chat : chats) {
                    ids.add(chat.getId());
                }
                String idsJoined = TextUtils.join(",", ids);

                // Collect every user still referenced by the kept chats, their members and messages
                SparseIntArray userIds = new SparseIntArray();
                // Adds the user ids carried on the chat objects. The two queries below add member
                // and sender ids into the same set, where a repeated id stays one key.
                JobUtils.collectChatsUserIds(chats, userIds);

                Cursor cursor;

                // Example: kept chats 12 and 40 give chat_id IN (12,40), and each matching member
                // row adds its user_id.
                String whereClause = "chat_id IN (" + idsJoined + ")";
                cursor = context.getContentResolver().query(
                        ChatMembersContract.Entry.chatMembersUri,
                        null,
                        whereClause,
                        null, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        int value = cursor.getInt(cursor.getColumnIndex("user_id"));
                        userIds.put(value, value);
                    }
                    cursor.close();
                }

                // Message rows name their chat in message_chat_id rather than chat_id, so this
                // query and the message delete use that column.
                whereClause = "message_chat_id IN (" + idsJoined + ")";
                cursor = context.getContentResolver().query(
                        ChatMessageContract.Entry.chatMessagesUri,
                        null,
                        whereClause,
                        null, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        int value = cursor.getInt(cursor.getColumnIndex("from_id"));
                        // Only positive sender ids are kept; a from_id of zero or below is not
                        // added as a user.
                        if (value > 0) {
                            userIds.put(value, value);
                        }
                    }
                    cursor.close();
                }

                // Comma list of the collected user ids, used only for the member-profile delete
                // below.
                String userIdsJoined = MyTextUtils.joinKeys(userIds);

                // Each chat-scoped table gets its own selection on its own chat column, built from
                // the same id list. In this branch the list is non-empty, so the selection is
                // never null.
                String selection = !TextUtils.isEmpty(idsJoined) ?
                        "chat_id NOT IN (" + idsJoined + ")" : null;

                operations.add(ContentProviderOperation.newDelete(ChatContract.Entry.chatsUri)
                        .withSelection(selection, null)
                        .build());

                selection = !TextUtils.isEmpty(idsJoined) ?
                        "chat_id NOT IN (" + idsJoined + ")" : null;

                operations.add(ContentProviderOperation.newDelete(ChatMembersContract.Entry.chatMembersUri)
                        .withSelection(selection, null)
                        .build());

                selection = !TextUtils.isEmpty(idsJoined) ?
                        "chat_id NOT IN (" + idsJoined + ")" : null;

                operations.add(ContentProviderOperation.newDelete(ChatSettingsContract.Entry.chatSettingsUri)
                        .withSelection(selection, null)
                        .build());

                selection = !TextUtils.isEmpty(idsJoined) ?
                        "message_chat_id NOT IN (" + idsJoined + ")" : null;

                operations.add(ContentProviderOperation.newDelete(ChatMessageContract.Entry.chatMessagesUri)
                        .withSelection(selection, null)
                        .build());

                selection = !TextUtils.isEmpty(idsJoined) ?
                        "chat_id NOT IN (" + idsJoined + ")" : null;

                operations.add(ContentProviderOperation.newDelete(LocalChatMessageContract.Entry.localChatMessagesUri)
                        .withSelection(selection, null)
                        .build());

                // If no user id was collected, the selection is null and every member profile is
                // deleted.
                selection = !TextUtils.isEmpty(userIdsJoined) ?
                        "user_id NOT IN (" + userIdsJoined + ")" : null;

                operations.add(ContentProviderOperation.newDelete(MemberContract.Entry.membersUri)
                        .withSelection(selection, null)
                        .build());

            } else {
                // No chats remain, so all chat tables, local messages and member profiles are
                // emptied without any selection.
                operations.add(ContentProviderOperation.newDelete(ChatContract.Entry.chatsUri)
                        .build());
                operations.add(ContentProviderOperation.newDelete(ChatMembersContract.Entry.chatMembersUri)
                        .build());
                operations.add(ContentProviderOperation.newDelete(ChatSettingsContract.Entry.chatSettingsUri)
                        .build());
                operations.add(ContentProviderOperation.newDelete(ChatMessageContract.Entry.chatMessagesUri)
                        .build());

                operations.add(ContentProviderOperation.newDelete(LocalChatMessageContract.Entry.localChatMessagesUri)
                        .build());

                operations.add(ContentProviderOperation.newDelete(MemberContract.Entry.membersUri)
                        .build());
            }

            // All deletes are sent in one applyBatch call, in the order they were added.
            context.getContentResolver().applyBatch("ru.allazo.provider", operations);
        }
    }
}
