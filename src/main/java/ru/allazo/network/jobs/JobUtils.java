/*
 * Moves data between the app's server API and its local content provider as a set of static
 * helpers for background jobs. Read helpers query provider tables through the app context's
 * content resolver, turn each cursor row into a model object, and often fill in related objects
 * with further queries. Network helpers run API calls synchronously and turn an HTTP failure or a
 * body whose success flag is false into an exception. On success they return the data along with
 * batch operations for the caller to apply. Chat fetching chains these steps: server chats are
 * normalized, the user ids they mention are gathered, users missing locally are fetched and
 * stored, and insert operations are queued. The state shared across calls is the provider data
 * plus the current user id read from Preferences.
 */
package ru.allazo.network.jobs;

import android.annotation.SuppressLint;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.Environment;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.bumptech.glide.Glide;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.data.DataBufferUtils;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import retrofit2.Response;

import ru.allazo.App;
import ru.allazo.MyTextUtils;
import ru.allazo.Preferences;
import ru.allazo.db.activity.ActivityContract;
import ru.allazo.db.activity.ActivityGroupContract;
import ru.allazo.db.chat.ChatContract;
import ru.allazo.db.chat.ChatMembersContract;
import ru.allazo.db.chat.ChatMessageContract;
import ru.allazo.db.chat.ChatSettingsContract;
import ru.allazo.db.chat.LocalChatMessageContract;
import ru.allazo.db.city.CityContract;
import ru.allazo.db.complaint.ComplaintCauseContract;
import ru.allazo.db.feedback.FeedbackTopicContract;
import ru.allazo.db.game.GamePatternContract;
import ru.allazo.db.game.GamePositionContract;
import ru.allazo.db.game.PlayerGroupContract;
import ru.allazo.db.metro.MetroStationContract;
import ru.allazo.db.place.PlaceActivitiesContract;
import ru.allazo.db.place.PlaceContract;
import ru.allazo.db.place.PlaceFlooringContract;
import ru.allazo.db.place.PlaceFormatContract;
import ru.allazo.db.place.PlaceInfrastructureContract;
import ru.allazo.db.place.PlaceMetroStationsContract;
import ru.allazo.db.place.PlaceTypeContract;
import ru.allazo.db.sticker.StickerContract;
import ru.allazo.db.sticker.StickerPackContract;
import ru.allazo.db.suggest.SuggestAddressesContract;
import ru.allazo.db.sync.SyncActionContract;
import ru.allazo.db.user.MemberContract;
import ru.allazo.db.user.SportLevelContract;
import ru.allazo.db.user.UserContract;
import ru.allazo.db.user.UserSportsContract;
import ru.allazo.eventbus.GroupJobException;
import ru.allazo.model.Activity;
import ru.allazo.model.ActivityGroup;
import ru.allazo.model.Chat;
import ru.allazo.model.ChatMessage;
import ru.allazo.model.ComplaintCause;
import ru.allazo.model.FeedbackTopic;
import ru.allazo.model.Game;
import ru.allazo.model.GamePattern;
import ru.allazo.model.GamePosition;
import ru.allazo.model.GameRepeat;
import ru.allazo.model.Group;
import ru.allazo.model.LatitudeLongitude;
import ru.allazo.model.MetroStation;
import ru.allazo.model.Place;
import ru.allazo.model.PlaceFlooring;
import ru.allazo.model.PlaceFormat;
import ru.allazo.model.PlaceInfrastructure;
import ru.allazo.model.PlaceType;
import ru.allazo.model.PlayerGroup;
import ru.allazo.model.SportLevel;
import ru.allazo.model.Sticker;
import ru.allazo.model.StickerPack;
import ru.allazo.model.SuggestAddress;
import ru.allazo.model.SyncAction;
import ru.allazo.model.User;
import ru.allazo.model.UserShort;
import ru.allazo.model.UserSport;
import ru.allazo.model.response.ChatMessagesResponse;
import ru.allazo.model.response.ChatResponse;
import ru.allazo.model.response.ChatsResponse;
import ru.allazo.model.response.GameMembersResponse;
import ru.allazo.model.response.PlacesResponse;
import ru.allazo.model.response.StickerPacksResponse;
import ru.allazo.model.response.UserCurrentResponse;
import ru.allazo.model.response.UsersOnlineResponse;
import ru.allazo.model.response.UsersResponse;
import ru.allazo.model.response.errors.HttpError;
import ru.allazo.network.AllaZoApi;
import ru.allazo.ui.chat.ChatUtils;
import ru.allazo.ui.group.GroupUtils;
import ru.allazo.ui.place.PlaceUtils;
import ru.allazo.ui.user.UserUtils;

/**
 * Static helpers for jobs. They read and write the local content provider, and they call the
 * server API to fetch data and turn it into batch operations for that provider. Every batch goes
 * to the "ru.allazo.provider" authority.
 */
public class JobUtils {

    //region "Activity"

    public static List<Activity> getActivitiesByIds(String activityIdsJoin) {

        // An empty or null id string returns an empty list rather than running a query with no
        // filter. Otherwise the joined ids are pasted straight into the selection, e.g. "4,7,9"
        // gives activity_id IN (4,7,9), so the string has to be a comma-separated list of numbers
        // for the clause to be valid SQL.
        if (!TextUtils.isEmpty(activityIdsJoin)) {
            return queryActivities("activity_id IN (" + activityIdsJoin + ")", null);
        }

        return new ArrayList<>();
    }

    /**
     * Returns the first activity with that id, or null when none is stored. The id is an int
     * concatenated into the selection, so no argument array is needed.
     */
    private static Activity getActivityById(int activityId) {

        List<Activity> activities = queryActivities("activity_id = " + activityId, null);
        return activities.size() > 0 ? activities.get(0) : null;
    }

    /**
     * Builds an AND-joined selection from whichever filters are present, with placeholders for the
     * group id and the name prefix. For example ids "3,5", group "2", search "Fo" and
     * hasGamePattern true give activity_id IN (3,5) AND activity_group_id = ? AND name LIKE ? AND
     * game_pattern_id IS NOT NULL, with the arguments "2" and "Fo%". With no filter at all, both
     * the selection and the arguments are null, so every activity comes back.
     */
    public static List<Activity> searchActivities(String activityIdsJoin, String groupId, String search, boolean hasGamePattern) {

        StringBuilder where = new StringBuilder();
        List<String> args = new ArrayList<>();

        if (!TextUtils.isEmpty(activityIdsJoin)) {

            where.append("activity_id");
            where.append(" IN (");
            where.append(activityIdsJoin);
            where.append(")");
        }

        if (!TextUtils.isEmpty(groupId)) {

            // Each filter adds " AND " only when the builder already holds a clause, so the first
            // clause has no leading connector whichever filters are set.
            if (where.length() > 0) where.append(" AND ");
            where.append("activity_group_id = ?");
            args.add(groupId);
        }

        if (!TextUtils.isEmpty(search)) {

            if (where.length() > 0) where.append(" AND ");
            where.append("name LIKE ?");
            // The trailing % turns this into a prefix match: "Fo" matches names that begin with
            // Fo, not names that merely contain it.
            args.add(search + "%");
        }

        if (hasGamePattern) {

            if (where.length() > 0) where.append(" AND ");
            where.append("game_pattern_id IS NOT NULL");
        }

        return queryActivities(where.length() > 0 ? where.toString() : null,
                args.size() > 0 ? args.toArray(new String[args.size()]) : null);
    }

    /**
     * Shared reader for the activities table. A null cursor yields an empty list, and rows become
     * Activity objects in cursor order, with no sort order requested.
     */
    private static List<Activity> queryActivities(@Nullable String where, @Nullable String[] args) {

        List<Activity> activities = new ArrayList<>();

        Cursor cursor = App.getAppContext().getContentResolver().query(ActivityContract.Entry.activitiesUri, null, where, args, null);
        if (cursor != null) {

            while (cursor.moveToNext())
                activities.add(Activity.getFromCursor(cursor));

            cursor.close();
        }

        return activities;
    }

    //endregion "Activity"

    //region "Chat"

    static boolean hasChat(int chatId) {

        // Looks up the chat row by id with a bound argument. The chat counts as present once at
        // least one row has been read; the loop keeps the last row when several match.
        String[] args = new String[] { String.valueOf(chatId) };

        Chat chat = null;

        Cursor cursor = App.getAppContext().getContentResolver().query(ChatContract.Entry.chatsUri, null, "chat_id = ?", args, null);
        if (cursor != null) {

            while (cursor.moveToNext())
                chat = Chat.getFromCursor(cursor);

            cursor.close();
        }

        return chat != null;
    }

    /**
     * Concatenates the per-chat operation lists in input order, so one batch saves every chat
     * together with its members, settings and last message.
     */
    private static ArrayList<ContentProviderOperation> buildChatsSaveOperations(List<Chat> chats) {

        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        for (Chat chat : chats)
            operations.addAll(buildChatSaveOperations(chat));

        return operations;
    }

    /**
     * Produces these operations for one chat: an insert of the chat row, deletes of its old member
     * and setting rows, inserts of the current members and settings, and an insert of its last
     * message when there is one. The deletes sit before the inserts in the list, and a batch
     * applies operations in list order. After the batch, the member and setting tables therefore
     * hold exactly the lists this chat object carried.
     */
    private static ArrayList<ContentProviderOperation> buildChatSaveOperations(Chat chat) {

        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        String[] args = new String[] { String.valueOf(chat.getId()) };

        operations.add(
                ContentProviderOperation.newInsert(ChatContract.Entry.chatsUri)
                        .withValues(chat.getContentValues())
                        .build()
        );

        operations.add(ContentProviderOperation.newDelete(ChatMembersContract.Entry.chatMembersUri)
                .withSelection("chat_id = ?", args)
                .build());

        operations.add(ContentProviderOperation.newDelete(ChatSettingsContract.Entry.chatSettingsUri)
                .withSelection("chat_id = ?", args)
                .build());

        // The chat must carry non-null member ids and a non-null settings map here, since both are
        // iterated directly. An empty list or map simply adds no rows.
        for (Integer userId : chat.getUser_ids()) {

            ContentValues values = new ContentValues();
            values.put("user_id", userId);
            values.put("chat_id", chat.getId());

            operations.add(
                    ContentProviderOperation.newInsert(ChatMembersContract.Entry.chatMembersUri)
                            .withValues(values)
                            .build()
            );
        }

        for (Map.Entry<String, String> entry : chat.getUser_settings().entrySet()) {

            ContentValues values = new ContentValues();
            values.put("setting_key", entry.getKey());
            values.put("setting_value", entry.getValue());
            values.put("chat_id", chat.getId());

            operations.add(
                    ContentProviderOperation.newInsert(ChatSettingsContract.Entry.chatSettingsUri)
                            .withValues(values)
                            .build()
            );
        }

        // The last message goes into the server messages table. The false argument picks the same
        // form used for that table elsewhere, while true is used with the local messages table.
        if (chat.getLast_message() != null) {
            operations.add(
                    ContentProviderOperation.newInsert(ChatMessageContract.Entry.chatMessagesUri)
                            .withValues(chat.getLast_message().getContentValues(false))
                            .build()
            );
        }

        return operations;
    }

    /**
     * Writes one chat in a single batch. A failing operation surfaces as
     * OperationApplicationException, and a failed provider call surfaces as RemoteException.
     */
    static void saveChat(Chat chat) throws OperationApplicationException, RemoteException {
        App.getAppContext().getContentResolver().applyBatch("ru.allazo.provider", buildChatSaveOperations(chat));
    }

    /**
     * Single-row insert into the chats table with values built by the caller, applied at once and
     * outside any batch.
     */
    static void insertChat(ContentValues values) {
        App.getAppContext().getContentResolver().insert(ChatContract.Entry.chatsUri, values);
    }

    /**
     * One insert per message, in list order. No deletes are queued, so stored rows for other
     * messages stay as they are.
     */
    static ArrayList<ContentProviderOperation> buildChatMessageInsertOperations(List<ChatMessage> messages) {

        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        for (ChatMessage message : messages)
            operations.add(buildChatMessageInsertOperation(message));

        return operations;
    }

    static ContentProviderOperation buildChatMessageInsertOperation(ChatMessage message) {

        return ContentProviderOperation.newInsert(ChatMessageContract.Entry.chatMessagesUri)
                .withValues(message.getContentValues(false))
                .build();
    }

    /**
     * Spreads an edited message to every place its text is copied: the message row itself, server
     * messages that answer it, pending local messages that answer it, and chats that have it
     * fixed. All four updates match on the message id through the same argument array.
     */
    static ArrayList<ContentProviderOperation> buildChatMessageUpdateOperations(ChatMessage message) {

        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        String[] args = new String[]{String.valueOf(message.getId())};

        operations.add(
                ContentProviderOperation.newUpdate(ChatMessageContract.Entry.chatMessagesUri)
                        .withSelection("chat_message_id = ?", args)
                        .withValues(message.getContentValues(false))
                        .build()
        );

        // A throwaway ChatMessage holds the edited message as its quoted message, so
        // getContentValuesAnswerTextUpdate yields only the quoted-text columns. Its boolean picks
        // the server table form here and the local table form in the next operation.
        ChatMessage answer = new ChatMessage();
        answer.setChat_message(message);
        operations.add(
                ContentProviderOperation.newUpdate(ChatMessageContract.Entry.chatMessagesUri)
                        .withSelection("answer_message_id = ?", args)
                        .withValues(answer.getContentValuesAnswerTextUpdate(false))
                        .build()
        );

        operations.add(
                ContentProviderOperation.newUpdate(LocalChatMessageContract.Entry.localChatMessagesUri)
                        .withSelection("answer_message_id = ?", args)
                        .withValues(answer.getContentValuesAnswerTextUpdate(true))
                        .build()
        );

        // In the same way, a blank Chat carrying the message as its fixed message produces values
        // for the fixed-message columns only. This leaves the rest of each matching chat row
        // untouched.
        Chat fixed = new Chat();
        fixed.setFixed_chat_message(message);
        operations.add(
                ContentProviderOperation.newUpdate(ChatContract.Entry.chatsUri)
                        .withSelection("fixed_message_id = ?", args)
                        .withValues(fixed.getContentValuesFixedTextUpdate())
                        .build()
        );

        return operations;
    }

    /**
     * Deletes the pending local copy whose uid matches. When the uid is not positive, both the
     * selection and the arguments are null, so the delete has no filter and applies to every row
     * of the local messages table.
     */
    static ContentProviderOperation buildLocalChatMessageDeleteOperation(ChatMessage message) {

        String where = message.getUid() > 0 ? "uid = ?" : null;
        String[] args = message.getUid() > 0 ? new String[]{String.valueOf(message.getUid())} : null;

        return ContentProviderOperation.newDelete(LocalChatMessageContract.Entry.localChatMessagesUri)
                .withSelection(where, args)
                .build();
    }

    /**
     * Applies buildChatDeleteOperations as one batch, removing the chat and every row that hangs
     * off it in the member, setting, message and local message tables.
     */
    static void deleteChat(int chatId) throws RemoteException, OperationApplicationException {
        App.getAppContext().getContentResolver().applyBatch("ru.allazo.provider", buildChatDeleteOperations(chatId));
    }

    /**
     * Removes one message by chat id and message id. Wrapping a single operation in a batch gives
     * it the same exception types as the other writers.
     */
    static void deleteChatMessage(int chatId, int chatMessageId) throws RemoteException, OperationApplicationException {

        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        operations.add(buildDeleteMessageOperation(chatId, chatMessageId));

        App.getAppContext().getContentResolver().applyBatch("ru.allazo.provider", operations);
    }

    /**
     * Deletes every stored message of the chat whose id is at or below the given one. For example,
     * chat 8 with id 500 removes messages up to 500 in chat 8 but keeps 501 and later.
     */
    static ContentProviderOperation buildDeleteMessagesUpToOperation(int chatId, int chatMessageId) {

        String where = "message_chat_id = ? AND chat_message_id <= ?";
        String[] args = new String[]{String.valueOf(chatId), String.valueOf(chatMessageId)};

        return ContentProviderOperation.newDelete(ChatMessageContract.Entry.chatMessagesUri)
                .withSelection(where, args)
                .build();
    }

    /**
     * Deletes exactly one stored message. Both ids must match, so a message id that belongs to
     * another chat removes nothing.
     */
    static ContentProviderOperation buildDeleteMessageOperation(int chatId, int chatMessageId) {

        String where = "message_chat_id = ? AND chat_message_id = ?";
        String[] args = new String[]{String.valueOf(chatId), String.valueOf(chatMessageId)};

        return ContentProviderOperation.newDelete(ChatMessageContract.Entry.chatMessagesUri)
                .withSelection(where, args)
                .build();
    }

    /**
     * Sets the chat's has_messages column to the text "true", which hasChatMessages reads back.
     * fetchChat queues this after its first message download so that the download is not repeated.
     */
    public static ContentProviderOperation buildSetHasMessagesOperation(int chatId) {

        String where = "chat_id = ?";
        String[] selectionArgs = new String[]{
                String.valueOf(chatId)
        };

        ContentValues values = new ContentValues();
        values.put("has_messages", String.valueOf(true));

        return ContentProviderOperation.newUpdate(ChatContract.Entry.chatsUri)
                .withValues(values)
                .withSelection(where, selectionArgs)
                .build();
    }

    /**
     * Clears one chat across five tables. The messages table keys the chat on message_chat_id
     * while the others use chat_id, so the same argument array is bound to different column names.
     */
    static ArrayList<ContentProviderOperation> buildChatDeleteOperations(int chatId) {

        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        String[] args = new String[]{String.valueOf(chatId)};

        operations.add(ContentProviderOperation.newDelete(ChatContract.Entry.chatsUri)
                .withSelection("chat_id = ?", args)
                .build());

        operations.add(ContentProviderOperation.newDelete(ChatMembersContract.Entry.chatMembersUri)
                .withSelection("chat_id = ?", args)
                .build());

        operations.add(ContentProviderOperation.newDelete(ChatSettingsContract.Entry.chatSettingsUri)
                .withSelection("chat_id = ?", args)
                .build());

        operations.add(ContentProviderOperation.newDelete(ChatMessageContract.Entry.chatMessagesUri)
                .withSelection("message_chat_id = ?", args)
                .build());

        operations.add(ContentProviderOperation.newDelete(LocalChatMessageContract.Entry.localChatMessagesUri)
                .withSelection("chat_id = ?", args)
                .build());

        return operations;
    }

    /**
     * Builds an update that marks a run of messages read, up to and including messageId. If the
     * message came from the current user, the selection targets the user's own messages (from_id =
     * ?); otherwise it targets everyone else's (from_id != ?). The same argument array fits both
     * shapes. Example: user 10, chat 3 and message 90 from user 22 give message_chat_id = 3 AND
     * from_id != 10 AND chat_message_id <= 90 AND read = "false". Only unread rows match.
     */
    static ContentProviderOperation buildMarkMessagesReadOperation(int chatId, int messageFromId, int messageId) {

        int userId = Preferences.getUserId(App.getAppContext());
        boolean fromMe = messageFromId == userId;

        String where = "message_chat_id = ? AND from_id" + (fromMe ? " = ? AND " : " != ? AND ") +
                "chat_message_id <= ? AND read = ?";
        String[] args = new String[]{
                String.valueOf(chatId),
                String.valueOf(userId),
                String.valueOf(messageId),
                String.valueOf(false)
        };

        ContentValues values = new ContentValues();
        values.put("read", String.valueOf(true));

        return ContentProviderOperation.newUpdate(ChatMessageContract.Entry.chatMessagesUri)
                .withValues(values)
                .withSelection(where, args)
                .build();
    }

    /**
     * Finds, for each requested chat that has stored messages, its highest message id, then loads
     * those chats ordered by that id, newest first. The selection relies on the provider wrapping
     * it in parentheses. Its ")" closes that wrapper and its "(" is closed by the wrapper's own
     * ")", so the query gains GROUP BY (message_chat_id) and returns one row per chat. Chats with
     * no stored message produce no row and are left out of the result.
     */
    public static List<Chat> getChatsByIds(List<Integer> ids) {

        String joinIds = TextUtils.join(",", ids);

        String where = "message_chat_id IN (" + joinIds + ")) GROUP BY (message_chat_id";
        String order = "max_id DESC";
        String[] columns = {"message_chat_id", "max(chat_message_id) as max_id"};
        // The LinkedHashMap keeps the cursor's newest-first order, which loadChats copies to its
        // output. Each value is the chat's highest stored message id.
        LinkedHashMap<Integer, Integer> ouyMap = new LinkedHashMap<>();
        Cursor cursor = App.getAppContext().getContentResolver().query(ChatMessageContract.Entry.chatMessagesUri, columns, where, null, order);
        if (cursor != null) {

            while (cursor.moveToNext()) {

                int chatId = cursor.getInt(0);
                int messageOuyId = cursor.getInt(1);
                ouyMap.put(chatId, messageOuyId);
            }
            cursor.close();
        }

        return loadChats(ouyMap);
    }

    public static List<Chat> getLastChats(int limit) {

        // Uses the same grouping as getChatsByIds over every chat that has messages. The limit
        // rides on the sort string, e.g. limit 20 gives "max_id DESC limit 20", so only the 20
        // chats with the newest messages are loaded.
        String order = "max_id DESC limit " + limit;
        String where = "message_chat_id IS NOT NULL) GROUP BY (message_chat_id";
        String[] columns = {"message_chat_id", "max(chat_message_id) as max_id"};
        LinkedHashMap<Integer, Integer> ouyMap = new LinkedHashMap<>();
        Cursor cursor = App.getAppContext().getContentResolver().query(ChatMessageContract.Entry.chatMessagesUri, columns, where, null, order);
        if (cursor != null) {

            while (cursor.moveToNext()) {

                int chatId = cursor.getInt(0);
                int messageOuyId = cursor.getInt(1);
                ouyMap.put(chatId, messageOuyId);
            }
            cursor.close();
        }

        return loadChats(ouyMap);
    }

    /**
     * Returns null unless the chat row exists. The map starts at 0 for the chat, meaning no last
     * message; the grouped query replaces that with the highest message id when the chat has
     * messages. loadChats skips the last-message lookup for a 0.
     */
    public static Chat getChat(int chatId) {

        Chat chat = null;

        if (hasChat(chatId)) {

            LinkedHashMap<Integer, Integer> ouyMap = new LinkedHashMap<>();
            ouyMap.put(chatId, 0);

            String where = "message_chat_id = " + String.valueOf(chatId) + ") GROUP BY (message_chat_id";
            String order = "max_id DESC";
            String[] columns = {"max(chat_message_id) as max_id"};
            Cursor cursor = App.getAppContext().getContentResolver().query(ChatMessageContract.Entry.chatMessagesUri, columns, where, null, order);
            if (cursor != null) {

                while (cursor.moveToNext()) {

                    int messageOuyId = cursor.getInt(0);
                    ouyMap.put(chatId, messageOuyId);
                }
                cursor.close();
            }

            List<Chat> chats = loadChats(ouyMap);
            // Any result other than exactly one loaded chat leaves the returned value null.
            if (chats.size() == 1) chat = chats.get(0);
        }

        return chat;
    }

    /**
     * True only when the chat row exists and its has_messages flag is set. A missing chat reads as
     * false.
     */
    public static boolean hasChatMessages(int chatId) {

        String[] args = new String[] { String.valueOf(chatId) };

        Chat chat = null;

        Cursor cursor = App.getAppContext().getContentResolver().query(ChatContract.Entry.chatsUri, null, "chat_id = ?", args, null);
        if (cursor != null) {

            while (cursor.moveToNext())
                chat = Chat.getFromCursor(cursor);

            cursor.close();
        }

        return (chat != null && chat.isHasMessages());
    }

    /**
     * Assembles full Chat objects from a map of chat id to last message id, in passes: chat rows,
     * last messages, unread counts, then members and settings for each chat. The SparseArray ties
     * the results of each pass back to their chat. An empty map returns an empty list without
     * running any query.
     */
    private static List<Chat> loadChats(LinkedHashMap<Integer, Integer> ouyMap) {

        List<Chat> chats = new ArrayList<>();

        if (ouyMap.size() > 0) {

            SparseArray<Chat> chatsMap = new SparseArray<>();
            List<Integer> ids = new ArrayList<>();

            for (Map.Entry<Integer, Integer> entry : ouyMap.entrySet())
                ids.add(entry.getKey());

            String joinIds = TextUtils.join(",", ids);

            // A single id uses = and several use IN, e.g. [4] gives chat_id = 4 and [4, 9] gives
            // chat_id IN (4,9).
            String where = "chat_id" + (ids.size() == 1 ? " = " + joinIds : " IN (" + joinIds + ")");

            Cursor cursor = App.getAppContext().getContentResolver().query(ChatContract.Entry.chatsUri, null, where, null, null);
            if (cursor != null) {

                while (cursor.moveToNext()) {
                    Chat chat = Chat.getFromCursor(cursor);
                    chatsMap.put(chat.getId(), chat);
                }

                cursor.close();
            }

            List<Integer> ouyIds = new ArrayList<>();

            // A value of 0 means the chat has no known last message and is skipped, so a map
            // holding only zeros runs no message query at all.
            for (Map.Entry<Integer, Integer> entry : ouyMap.entrySet())
                if (entry.getValue() > 0) ouyIds.add(entry.getValue());

            if (ouyIds.size() > 0) {

                where = "chat_message_id" + (ouyIds.size() == 1 ? " = " + TextUtils.join(",", ouyIds) : " IN (" + TextUtils.join(",", ouyIds) + ")");

                cursor = App.getAppContext().getContentResolver().query(ChatMessageContract.Entry.chatMessagesUri, null, where, null, null);
                if (cursor != null) {

                    while (cursor.moveToNext()) {

                        ChatMessage message = ChatMessage.getFromCursor(cursor, false);

                        // Each message is attached through its own chat id, which links it back to
                        // the chat it was looked up for. A message whose chat is not in the
                        // SparseArray is ignored.
                        Chat chat = chatsMap.get(message.getChat_id());
                        if (chat != null) chat.setLast_message(message);
                    }

                    cursor.close();
                }
            }

            // A message counts as unread when read is the text "false" and the sender is not the
            // current user. The same parenthesis trick groups the rows by chat, so each row gives
            // a chat id and its count. Chats with no unread messages get no row, and their count
            // is not set here.
            int userId = Preferences.getUserId(App.getAppContext());

            String[] columns = {"message_chat_id", "count(read)"};
            String[] args = new String[] {String.valueOf(userId), String.valueOf(false)};
            where = "message_chat_id IN (" + joinIds + ") AND from_id != ? AND read = ?) GROUP BY (message_chat_id";

            cursor = App.getAppContext().getContentResolver().query(ChatMessageContract.Entry.chatMessagesUri, columns, where, args, null);
            if (cursor != null) {

                while (cursor.moveToNext()) {

                    int chatId = cursor.getInt(0);
                    int unreadCount = cursor.getInt(1);

                    Chat chat = chatsMap.get(chatId);
                    if (chat != null) chat.setNew_messages_count(unreadCount);
                }

                cursor.close();
            }

            // Each chat costs two more queries. Its member ids and settings are replaced with
            // fresh empty containers and then filled from the join tables.
            for (int i = 0; i < chatsMap.size(); i++) {

                Chat chat = chatsMap.valueAt(i);

                args = new String[] {String.valueOf(chat.getId())};

                chat.setUser_ids(new ArrayList<>());

                cursor = App.getAppContext().getContentResolver().query(ChatMembersContract.Entry.chatMembersUri, null, "chat_id = ?", args, null);
                if (cursor != null) {

                    while (cursor.moveToNext()) {

                        int memberId = cursor.getInt(cursor.getColumnIndex("user_id"));
                        chat.getUser_ids().add(memberId);
                    }

                    cursor.close();
                }

                args = new String[] {String.valueOf(chat.getId())};

                chat.setUser_settings(new HashMap<>());

                cursor = App.getAppContext().getContentResolver().query(ChatSettingsContract.Entry.chatSettingsUri, null, "chat_id = ?", args, null);
                if (cursor != null) {

                    while (cursor.moveToNext()) {

                        String settingKey = cursor.getString(cursor.getColumnIndex("setting_key"));
                        String settingValue = cursor.getString(cursor.getColumnIndex("setting_value"));

                        chat.getUser_settings().put(settingKey, settingValue);
                    }

                    cursor.close();
                }
            }

            // Iterating the LinkedHashMap rather than the SparseArray keeps the caller's order,
            // since a SparseArray iterates in ascending key order. Ids that have no chat row are
            // dropped here.
            for (Map.Entry<Integer, Integer> entry : ouyMap.entrySet()) {

                Chat chat = chatsMap.get(entry.getKey());
                if (chat != null) chats.add(chat);
            }
        }

        return chats;
    }

    /**
     * Pages backwards through a chat's stored messages, newest first. With beforeId above 0 it
     * returns up to limit messages older than that id; with 0 the comparison flips to
     * chat_message_id > 0, which returns the newest limit messages. Example: beforeId 300 and
     * limit 30 give at most 30 messages with ids below 300, highest first.
     */
    public static List<ChatMessage> getChatMessages(int chatId, int limit, int beforeId) {

        List<ChatMessage> messages = new ArrayList<>();

        String where = "message_chat_id = ? AND chat_message_id" + (beforeId > 0 ? " < " : " > ") + "?";
        String[] args = new String[] { String.valueOf(chatId), String.valueOf(beforeId) };
        String order = "chat_message_id DESC limit " + limit;

        Cursor cursor = App.getAppContext().getContentResolver().query(ChatMessageContract.Entry.chatMessagesUri, null, where, args, order);
        if (cursor != null) {

            while (cursor.moveToNext())
                messages.add(ChatMessage.getFromCursor(cursor, false));

            cursor.close();
        }

        return messages;
    }

    /**
     * Reads pending local messages, highest uid first. A chatId of 0 or less drops the filter and
     * returns local messages from every chat.
     */
    public static List<ChatMessage> getLocalChatMessages(int chatId) {

        List<ChatMessage> messages = new ArrayList<>();

        String where = chatId > 0 ? "chat_id = ?" : null;
        String[] args = chatId > 0 ? new String[] { String.valueOf(chatId) } : null;
        String order = "uid DESC";

        Cursor cursor = App.getAppContext().getContentResolver().query(LocalChatMessageContract.Entry.localChatMessagesUri, null, where, args, order);
        if (cursor != null) {

            while (cursor.moveToNext())
                messages.add(ChatMessage.getFromCursor(cursor, true));

            cursor.close();
        }

        return messages;
    }

    /**
     * Deletes the entries directly inside the app's external pictures directory. File.delete
     * removes only files and empty directories, so subdirectories that are not empty remain. A
     * null directory, returned when external storage is unavailable, skips the step.
     */
    private static void clearPicturesCache() {

        File dir = App.getAppContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir != null && dir.isDirectory()) {

            for (String file : dir.list())
                new File(dir, file).delete();
        }
    }

    /**
     * Requests up to count messages of a chat, starting at from_message_id. fetchChat passes the
     * id of the previous page's last message here.
     */
    public static List<ChatMessage> fetchChatMessages(AllaZoApi api, int chatId, int count, int offset) throws IOException, GroupJobException {

        Map<String, String> options = new HashMap<>();
        options.put("limit", String.valueOf(count));
        options.put("from_message_id", String.valueOf(offset));

        return requestChatMessages(api, chatId, options);
    }

    /**
     * Runs the call synchronously on the current thread. An HTTP status outside 2xx becomes a
     * GroupJobException carrying the text from HttpError. A 2xx body whose success flag is false
     * becomes one carrying the server's error message. Only a successful body returns its items.
     */
    private static List<ChatMessage> requestChatMessages(AllaZoApi api, int chatId, Map<String, String> options) throws IOException, GroupJobException {

        Response<ChatMessagesResponse> response = api.getChatMessages(chatId, options).execute();
        if (response.isSuccessful()) {

            if (response.body().success) {

                return response.body().result.items;

            } else {

                GroupJobException eventBusException = new GroupJobException(response.body().error.error_msg);
                throw eventBusException;
            }

        } else {

            GroupJobException eventBusException = new GroupJobException(HttpError.getHttpError(App.getAppContext(), new HttpError(response.raw())));
            throw eventBusException;
        }
    }

    /**
     * Collects every unread message for the comma-joined chat ids in pages of 100, using the
     * number of messages gathered so far as the next offset. Example: a total of 230 gives offsets
     * 0, 100 and 200, and the loop stops once 230 messages are held. Any failed page throws, and
     * the messages gathered so far are discarded with the exception.
     */
    private static List<ChatMessage> fetchUnreadMessages(AllaZoApi api, String chatIds) throws IOException, GroupJobException {

        List<ChatMessage> messages = new ArrayList<>();

        int count = 100;
        int offset = 0;

        while (true) {

            Map<String, String> options = new HashMap<>();
            options.put("id", chatIds);
            options.put("limit", String.valueOf(count));
            options.put("offset", String.valueOf(offset));

            Response<ChatMessagesResponse> response = api.getChatUnreadMessages(options).execute();
            if (response.isSuccessful()) {

                if (response.body().success) {

                    messages.addAll(response.body().result.items);

                    // The offset is the running count of collected messages, checked against the
                    // server's reported total after every page.
                    offset = messages.size();
                    if (offset >= response.body().result.getTotalCount()) break;

                } else {

                    GroupJobException eventBusException = new GroupJobException(response.body().error.error_msg);
                    throw eventBusException;
                }

            } else {

                GroupJobException eventBusException = new GroupJobException(HttpError.getHttpError(App.getAppContext(), new HttpError(response.raw())));
                throw eventBusException;
            }
        }

        return messages;
    }

    /**
     * Counts chats that hold at least one unread message from someone other than the current user,
     * using a grouped query that returns one row per such chat. Rows with a chat id of 0 or below
     * are not counted.
     */
    static int countChatsWithUnread() {

        int count = 0;

        int userId = Preferences.getUserId(App.getAppContext());

        String[] columns = {"message_chat_id", "count(read)"};
        String[] args = new String[] {String.valueOf(userId), String.valueOf(false)};
        String where = "from_id != ? AND read = ?) GROUP BY (message_chat_id";

        Cursor cursor = App.getAppContext().getContentResolver().query(ChatMessageContract.Entry.chatMessagesUri, columns, where, args, null);
        if (cursor != null) {

            while (cursor.moveToNext()) {

                int chatId = cursor.getInt(0);
                int unreadCount = cursor.getInt(1);

                if (chatId > 0 && unreadCount > 0) count++;
            }

            cursor.close();
        }

        return count;
    }

    /**
     * Reads stored member profiles for the keys of the map; the values are not used. An empty map
     * returns an empty list without a query.
     */
    public static List<UserShort> getMemberUsers(SparseIntArray map) {

        List<UserShort> users = new ArrayList<>();

        if (map.size() > 0) {

            String where = "user_id IN (" + MyTextUtils.joinKeys(map) + ")";

            Cursor cursor = App.getAppContext().getContentResolver().query(MemberContract.Entry.membersUri, null, where, null, null);
            if (cursor != null) {

                while (cursor.moveToNext())
                    users.add(UserShort.getFromCursorMember(cursor));

                cursor.close();
            }
        }

        return users;
    }

    /**
     * Requests chats by id in chunks of 100 and merges each chunk's items, members and batch
     * operations into the first chunk's result. Example: 250 ids make requests of 100, 100 and 50.
     * With no ids the loop never runs and the method returns null. Each chunk goes through
     * requestChats, so it also fetches unread messages and missing users for those chats.
     */
    static ChatsResponse.Result fetchChatsBatched(AllaZoApi api, SparseIntArray ids) throws IOException, GroupJobException, RemoteException, OperationApplicationException {

        ChatsResponse.Result result = null;

        int chunkLimit = 100;

        int count = ids.size();
        SparseIntArray chunkMap = new SparseIntArray();

        for (int i=0; i<count; i++) {

            chunkMap.put(ids.keyAt(i), ids.valueAt(i));

            // A chunk is sent once it reaches 100 keys or once the last id has been added, so a
            // partial final chunk is still requested.
            if (chunkMap.size() == chunkLimit || i == count -1) {

                Map<String, String> options = new HashMap<>();
                options.put("id", MyTextUtils.joinKeys(chunkMap));
                options.put("with_empty_chats", Boolean.toString(true));

                ChatsResponse.Result currentResult = requestChats(api, options);
                if (result == null)
                    result = currentResult;
                else {
                    result.items.addAll(currentResult.items);
                    result.members.addAll(currentResult.members);
                    result.batch.addAll(currentResult.batch);
                }

                chunkMap.clear();
            }
        }

        return result;
    }

    /**
     * Requests one page of chats, with from_message_id serving as the server-side paging position.
     */
    static ChatsResponse.Result fetchChats(AllaZoApi api, int count, int offset) throws IOException, GroupJobException, RemoteException, OperationApplicationException {

        Map<String, String> options = new HashMap<>();
        options.put("limit", String.valueOf(count));
        options.put("from_message_id", String.valueOf(offset));

        return requestChats(api, options);
    }

    /**
     * On success, the result gets fresh members and batch lists, and then, for non-empty items,
     * five steps run. Each chat is normalized and its user ids gathered. Unread messages are
     * fetched for the chats that qualify. Users are resolved through fetchUsers. Save operations
     * for all chats are appended after the message inserts. The batch is returned for the caller
     * to apply.
     */
    private static ChatsResponse.Result requestChats(AllaZoApi api, Map<String, String> options) throws IOException, GroupJobException, RemoteException, OperationApplicationException {

        Response<ChatsResponse> response = api.getChats(options).execute();
        if (response.isSuccessful()) {

            if (response.body().success) {

                ChatsResponse.Result result = response.body().result;
                result.members = new ArrayList<>();
                result.batch = new ArrayList<>();

                if (result.items.size() > 0) {

                    List<Integer> unreadIds = new ArrayList<>();
                    SparseIntArray ids = new SparseIntArray();

                    for (Chat chat : result.items) {

                        normalizeChatUsers(chat);
                        collectChatUserIds(chat, ids);

                        // The threshold is more than one new message, so a chat with exactly one
                        // new message is not included in the unread fetch.
                        if (chat.getNew_messages_count() > 1)
                            unreadIds.add(chat.getId());
                    }

                    // All qualifying chats share one paged request, with their ids joined by
                    // commas, e.g. [5, 8] gives "5,8".
                    if (unreadIds.size() > 0) {

                        List<ChatMessage> messages = fetchUnreadMessages(api, TextUtils.join(",", unreadIds));
                        collectMessagesUserIds(messages, ids);

                        result.batch.addAll(buildChatMessageInsertOperations(messages));
                    }

                    // fetchUsers writes newly fetched members to the provider itself, in its own
                    // batch, outside the batch returned here.
                    result.members.addAll(fetchUsers(api, ids));
                    result.batch.addAll(buildChatsSaveOperations(result.items));
                }

                return result;

            } else {

                GroupJobException eventBusException = new GroupJobException(response.body().error.error_msg);
                throw eventBusException;
            }

        } else {

            GroupJobException eventBusException = new GroupJobException(HttpError.getHttpError(App.getAppContext(), new HttpError(response.raw())));
            throw eventBusException;
        }
    }

    /**
     * Loads one chat and, if it is not yet marked as having messages locally, downloads an initial
     * history. The operations go in this order: chat save, message inserts, then the has_messages
     * update. The caller applies the batch. Users mentioned by the chat and by the downloaded
     * messages are resolved at the end through fetchUsers.
     */
    public static ChatResponse.Result fetchChat(AllaZoApi api, int chatId) throws IOException, GroupJobException, RemoteException, OperationApplicationException {

        Response<ChatResponse> response = api.getChat(chatId).execute();
        if (response.isSuccessful()) {

            if (response.body().success) {

                ChatResponse.Result result = response.body().result;
                result.members = new ArrayList<>();
                result.batch = new ArrayList<>();

                SparseIntArray ids = new SparseIntArray();

                Chat chat = response.body().result.chat;

                normalizeChatUsers(chat);
                collectChatUserIds(chat, ids);

                result.batch.addAll(buildChatSaveOperations(chat));

                if (!hasChatMessages(chatId)) {

                    // The budget is at least 50 messages, or the chat's new message count when
                    // that is larger. Each page asks for 50, and the budget drops by 50 for each
                    // non-empty page. Example: 120 new messages give budgets 120, 70, 20 and -30,
                    // so at most three pages (150 messages) load. An empty page stops the loop
                    // sooner.
                    int limit = Math.max(chat.getNew_messages_count(), 50);
                    int offset = 0;
                    int paginationLimit = 50;

                    while (true) {

                        List<ChatMessage> messages = fetchChatMessages(api, chatId, paginationLimit, offset);
                        int size = messages.size();

                        if (size > 0) {

                            collectMessagesUserIds(messages, ids);
                            result.batch.addAll(buildChatMessageInsertOperations(messages));

                            // The id of this page's last item becomes from_message_id for the next
                            // request.
                            offset = messages.get(size - 1).getId();

                            limit = limit - paginationLimit;
                            if (limit <= 0) break;
                        }
                        else
                            break;
                    }

                    // The flag is queued even when no messages came back, so the download is not
                    // repeated on a later fetch of the same chat once the batch is applied.
                    result.batch.add(buildSetHasMessagesOperation(chat.getId()));
                }

                result.members.addAll(fetchUsers(api, ids));

                return result;

            } else {

                GroupJobException eventBusException = new GroupJobException(response.body().error.error_msg);
                throw eventBusException;
            }

        } else {

            GroupJobException eventBusException = new GroupJobException(HttpError.getHttpError(App.getAppContext(), new HttpError(response.raw())));
            throw eventBusException;
        }
    }

    //endregion "Chat"

    //region "User"

    static List<UserShort> fetchUsersBatched(AllaZoApi api, SparseIntArray ids) throws IOException, GroupJobException {

        // Requests users by id in chunks of 100, with with_blocked set to true, and concatenates
        // the results in chunk order. An empty map makes no request and returns an empty list.
        List<UserShort> users = new ArrayList<>();

        int chunkLimit = 100;

        int count = ids.size();
        SparseIntArray chunkMap = new SparseIntArray();

        for (int i=0; i<count; i++) {

            chunkMap.put(ids.keyAt(i), ids.valueAt(i));

            // A chunk is sent when full or when the last key is in, e.g. 150 ids give chunks of
            // 100 and 50.
            if (chunkMap.size() == chunkLimit || i == count -1) {

                Map<String, String> options = new HashMap<>();
                options.put("id", MyTextUtils.joinKeys(chunkMap));
                options.put("with_blocked", String.valueOf(true));

                users.addAll(requestUsers(api, options));
                chunkMap.clear();
            }
        }

        return users;
    }

    /**
     * Single users request with the same two-level error handling as the other request helpers. An
     * HTTP failure or an unsuccessful body throws GroupJobException; otherwise the items list is
     * returned as received.
     */
    static List<UserShort> requestUsers(AllaZoApi api, Map<String, String> options) throws IOException, GroupJobException {

        Response<UsersResponse> response = api.getUsers(options).execute();
        if (response.isSuccessful()) {

            if (response.body().success) {

                return response.body().result.items;

            } else {

                GroupJobException eventBusException = new GroupJobException(response.body().error.error_msg);
                throw eventBusException;
            }

        } else {

            GroupJobException eventBusException = new GroupJobException(HttpError.getHttpError(App.getAppContext(), new HttpError(response.raw())));
            throw eventBusException;
        }
    }

    /**
     * Fetches the current user's full profile with the usual two-level check, throwing
     * GroupJobException on an HTTP failure or an unsuccessful body.
     */
    static User fetchCurrentUser(AllaZoApi api) throws IOException, GroupJobException {

        Response<UserCurrentResponse> response = api.getUserCurrent().execute();
        if (response.isSuccessful()) {

            if (response.body().success) {

                return response.body().result.user;

            } else {

                GroupJobException eventBusException = new GroupJobException(response.body().error.error_msg);
                throw eventBusException;
            }

        } else {

            GroupJobException eventBusException = new GroupJobException(HttpError.getHttpError(App.getAppContext(), new HttpError(response.raw())));
            throw eventBusException;
        }
    }

    /**
     * Queries online state in chunks of 100 and builds bare UserShort objects that carry only the
     * id, online flag and status. Unlike the other request helpers, it does not throw on an HTTP
     * error or an unsuccessful body; that chunk just adds nothing. An IOException from the call
     * still propagates.
     */
    static List<UserShort> fetchOnlineUsers(AllaZoApi api, SparseIntArray usersMap) throws IOException {

        List<UserShort> users = new ArrayList<>();

        // Send requests per 100 users
        int limit = 100;

        int count = usersMap.size();
        SparseIntArray map = new SparseIntArray();

        for (int i=0; i<count; i++) {

            map.put(usersMap.keyAt(i), usersMap.valueAt(i));

            if (map.size() == limit || i == count -1) {

                Map<String, String> options = new HashMap<>();
                options.put("id", MyTextUtils.joinKeys(map));

                Response<UsersOnlineResponse> response = api.getUsersOnline(options).execute();
                if (response.isSuccessful()) {

                    if (response.body().success) {

                        // The result is a map from user id to a partial user, so the key supplies
                        // the id and the value supplies the online flag and status.
                        for (Map.Entry<Integer, UserShort> entry : response.body().result.items.entrySet()) {

                            UserShort user = new UserShort(entry.getKey());
                            user.setOnline(entry.getValue().isOnline());
                            user.setStatus(entry.getValue().getStatus());

                            users.add(user);
                        }
                    }
                }

                map.clear();
            }
        }

        return users;
    }

    //endregion "User"

    //region "Chat users"

    public static List<UserShort> fetchChatUsers(AllaZoApi api, Chat chat) throws IOException, GroupJobException, RemoteException, OperationApplicationException {

        // Gathers the user ids this chat refers to (see collectChatUserIds) and resolves them
        // through fetchUsers.
        SparseIntArray usersIds = new SparseIntArray();
        collectChatUserIds(chat, usersIds);

        return fetchUsers(api, usersIds);
    }

    public static List<UserShort> fetchChatListUsers(AllaZoApi api, List<Chat> chats) throws IOException, GroupJobException, RemoteException, OperationApplicationException {

        // Same as fetchChatUsers, but over a list of chats sharing one id set, so a user who
        // appears in several chats is resolved once.
        SparseIntArray usersIds = new SparseIntArray();
        collectChatsUserIds(chats, usersIds);

        return fetchUsers(api, usersIds);
    }

    public static List<UserShort> fetchChatMessagesUsers(AllaZoApi api, List<ChatMessage> messages) throws IOException, GroupJobException, RemoteException, OperationApplicationException {

        // Collects the senders and quoted senders of the messages, then resolves them through
        // fetchUsers.
        SparseIntArray usersIds = new SparseIntArray();
        collectMessagesUserIds(messages, usersIds);

        return fetchUsers(api, usersIds);
    }

    /**
     * Resolves user ids to short profiles, reading local members first. Stored members are read
     * and their ids removed from usersIds, so the caller's array is changed and ends up holding
     * only the ids that had to be fetched. The remaining ids are fetched from the server and
     * written to the members table in their own batch, so later calls find them locally. The
     * result lists local users first, then fetched ones.
     */
    public static List<UserShort> fetchUsers(AllaZoApi api, SparseIntArray usersIds) throws IOException, GroupJobException, RemoteException, OperationApplicationException {

        List<UserShort> allUsers = new ArrayList<>();

        if (usersIds.size() > 0) {

            List<UserShort> chatUsers = JobUtils.getMemberUsers(usersIds);

            allUsers.addAll(chatUsers);

            for (UserShort user : chatUsers)
                usersIds.delete(user.getId());

            if (usersIds.size() > 0) {

                chatUsers = JobUtils.fetchUsersBatched(api, usersIds);
                allUsers.addAll(chatUsers);

                App.getAppContext().getContentResolver().applyBatch("ru.allazo.provider", JobUtils.buildMemberInsertOperations(chatUsers));
            }
        }

        return allUsers;
    }

    //endregion "Chat users"

    //region "Save user"

    static void saveUser(User user) throws RemoteException, OperationApplicationException {

        // Stores a full user in one batch, in this order: the city row when present, the user row,
        // the matching member row read by getMemberUsers, and then the user's sports. The sports
        // are replaced wholesale by deleting every row for the user and inserting the current
        // list, so a null sports list still clears the old rows.
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        if (user.getCity() != null) {
            operations.add(
                    ContentProviderOperation.newInsert(CityContract.Entry.citiesUri)
                            .withValues(user.getCity().getContentValues())
                            .build()
            );
        }

        operations.add(
                ContentProviderOperation.newInsert(UserContract.Entry.usersUri)
                        .withValues(user.getContentValues())
                        .build()
        );

        operations.add(
                ContentProviderOperation.newInsert(MemberContract.Entry.membersUri)
                    .withValues(user.getUserShort().getContentValuesMember())
                    .build()
        );

        String[] args = new String[]{String.valueOf(user.getId())};

        // The delete comes before any sport insert in list order, so sports removed on the server
        // do not survive locally.
        operations.add(ContentProviderOperation.newDelete(UserSportsContract.Entry.userSportsUri)
                .withSelection("user_id = ?", args)
                .build());

        if (user.getSports() != null) {

            for (UserSport sport : user.getSports()) {

                ContentValues values = new ContentValues();
                values.put("activity_id", sport.getActivity_id());
                values.put("user_id", user.getId());

                operations.add(
                        ContentProviderOperation.newInsert(UserSportsContract.Entry.userSportsUri)
                            .withValues(values)
                            .build()
                );
            }
        }

        App.getAppContext().getContentResolver().applyBatch("ru.allazo.provider", operations);
    }

    /**
     * Single insert into the users table with values built by the caller, applied at once and
     * outside any batch.
     */
    static void insertUser(ContentValues values) {
        App.getAppContext().getContentResolver().insert(UserContract.Entry.usersUri, values);
    }

    /**
     * One member insert per user, in list order. fetchUsers applies these to keep server-fetched
     * profiles locally.
     */
    public static ArrayList<ContentProviderOperation> buildMemberInsertOperations(List<UserShort> users) {

        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        for (UserShort user : users) {

            operations.add(
                    ContentProviderOperation.newInsert(MemberContract.Entry.membersUri)
                            .withValues(user.getContentValuesMember())
                            .build()
            );
        }

        return operations;
    }

    //endregion "Save user"

    //region "User"

    public static User getUser(int userId) {

        // Reads a user by id and rebuilds its sports from the user sports table. If several rows
        // match, the last one read wins. Each stored activity id becomes a UserSport, which
        // fillSportsDetails completes with its activity and game pattern. If no sport rows are
        // stored, the sports list is not set here.
        User user = null;

        String where = "user_id = ?";
        String[] args = new String[]{String.valueOf(userId)};

        Cursor cursor = App.getAppContext().getContentResolver().query(UserContract.Entry.usersUri, null, where, args, null);
        if (cursor != null) {

            while (cursor.moveToNext())
                user = User.getFromCursor(cursor);

            cursor.close();
        }

        if (user != null) {

            where = "user_id = ?";
            args = new String[]{String.valueOf(user.getId())};

            List<Integer> activityIds = new ArrayList<>();

            cursor = App.getAppContext().getContentResolver().query(UserSportsContract.Entry.userSportsUri, null, where, args, null);
            if (cursor != null) {

                while (cursor.moveToNext())
                    activityIds.add(cursor.getInt(cursor.getColumnIndex("activity_id")));

                cursor.close();
            }

            if (activityIds.size() > 0) {

                List<UserSport> sports = new ArrayList<>();

                for (int activityId : activityIds) {

                    UserSport userSport = new UserSport();
                    userSport.setActivity_id(activityId);

                    sports.add(userSport);
                }

                fillSportsDetails(sports);

                user.setSports(sports);
            }
        }

        return user;
    }

    //endregion "User"

    //region "PlaceType"

    public static List<PlaceType> getPlaceTypes(String type) {

        // An empty type lists all place types; otherwise only rows whose type equals the given
        // text are returned. fillPlaceRelations uses this exact-match form and accepts the result
        // only when it is a single row.
        StringBuilder where = new StringBuilder();
        List<String> args = new ArrayList<>();

        if (!TextUtils.isEmpty(type)) {

            where.append("type = ?");
            args.add(type);
        }

        return queryPlaceTypes(where.length() > 0 ? where.toString() : null,
                args.size() > 0 ? args.toArray(new String[args.size()]) : null);
    }

    private static List<PlaceType> queryPlaceTypes(@Nullable String where, @Nullable String[] args) {

        List<PlaceType> placeTypes = new ArrayList<>();

        Cursor cursor = App.getAppContext().getContentResolver().query(PlaceTypeContract.Entry.placeTypesUri, null, where, args, null);
        if (cursor != null) {

            while (cursor.moveToNext())
                placeTypes.add(PlaceType.getFromCursor(cursor));

            cursor.close();
        }

        return placeTypes;
    }

    //endregion "PlaceType"

    //region "PlaceFlooring"

    private static List<PlaceFlooring> getPlaceFloorings(String idsJoin) {

        // Empty or null ids give a null selection, which returns every flooring rather than none.
        // fillPlaceRelations calls this only after checking that the place has flooring ids.
        StringBuilder where = new StringBuilder();

        if (!TextUtils.isEmpty(idsJoin)) {

            where.append("place_flooring_id");
            where.append(" IN (");
            where.append(idsJoin);
            where.append(")");
        }

        return queryPlaceFloorings(where.length() > 0 ? where.toString() : null, null);
    }

    private static List<PlaceFlooring> queryPlaceFloorings(@Nullable String where, @Nullable String[] args) {

        List<PlaceFlooring> floorings = new ArrayList<>();

        Cursor cursor = App.getAppContext().getContentResolver().query(PlaceFlooringContract.Entry.placeFlooringsUri, null, where, args, null);
        if (cursor != null) {

            while (cursor.moveToNext())
                floorings.add(PlaceFlooring.getFromCursor(cursor));

            cursor.close();
        }

        return floorings;
    }

    //endregion "PlaceFlooring"

    //region "PlaceInfrastructure"

    private static List<PlaceInfrastructure> getPlaceInfrastructures(String idsJoin) {

        // Same shape as getPlaceFloorings: no ids means no filter, so every infrastructure row
        // comes back.
        StringBuilder where = new StringBuilder();

        if (!TextUtils.isEmpty(idsJoin)) {

            where.append("place_infrastructure_id");
            where.append(" IN (");
            where.append(idsJoin);
            where.append(")");
        }

        return queryPlaceInfrastructures(where.length() > 0 ? where.toString() : null, null);
    }

    private static List<PlaceInfrastructure> queryPlaceInfrastructures(@Nullable String where, @Nullable String[] args) {

        List<PlaceInfrastructure> infrastructures = new ArrayList<>();

        Cursor cursor = App.getAppContext().getContentResolver().query(PlaceInfrastructureContract.Entry.placeInfrastructuresUri, null, where, args, null);
        if (cursor != null) {

            while (cursor.moveToNext())
                infrastructures.add(PlaceInfrastructure.getFromCursor(cursor));

            cursor.close();
        }

        return infrastructures;
    }

    //endregion "PlaceInfrastructure"

    //region "ActivityGroup"

    static List<ActivityGroup> getActivityGroups(String groupIdsJoin) {

        // Empty ids return an empty list, unlike the flooring and infrastructure helpers, which
        // return every row in that case.
        if (!TextUtils.isEmpty(groupIdsJoin)) {
            return queryActivityGroups("activity_group_id IN (" + groupIdsJoin + ")", null);
        }

        return new ArrayList<>();
    }

    static List<ActivityGroup> getAllActivityGroups() {
        // A null selection and null arguments read every activity group.
        return queryActivityGroups(null, null);
    }

    private static List<ActivityGroup> queryActivityGroups(@Nullable String where, @Nullable String[] args) {

        List<ActivityGroup> activityGroups = new ArrayList<>();

        Cursor cursor = App.getAppContext().getContentResolver().query(ActivityGroupContract.Entry.activityGroupsUri, null, where, args, null);
        if (cursor != null) {

            while (cursor.moveToNext())
                activityGroups.add(ActivityGroup.getFromCursor(cursor));

            cursor.close();
        }

        return activityGroups;
    }

    private static ActivityGroup getActivityGroupById(int activityGroupId) {

        // Returns the first group with that id, or null when none is stored.
        List<ActivityGroup> groups = queryActivityGroups("activity_group_id = " + activityGroupId, null);
        return groups.size() > 0 ? groups.get(0) : null;
    }

    //endregion "ActivityGroup"

    //region "SportLevel"

    public static List<SportLevel> getSportLevels() {

        // Reads every sport level, with no filter and no sort order.
        List<SportLevel> sportLevels = new ArrayList<>();

        Cursor cursor = App.getAppContext().getContentResolver().query(SportLevelContract.Entry.sportLevelsUri, null, null, null, null);
        if (cursor != null) {

            while (cursor.moveToNext())
                sportLevels.add(SportLevel.getFromCursor(cursor));

            cursor.close();
        }

        return sportLevels;
    }

    //endregion "SportLevel"

    //region "PlaceFormat"

    public static List<PlaceFormat> getPlaceFormats(String search) {

        // Optional name-prefix filter, e.g. "Ha" becomes name LIKE "Ha%". An empty or null search
        // lists all formats.
        StringBuilder where = new StringBuilder();
        List<String> args = new ArrayList<>();

        if (!TextUtils.isEmpty(search)) {

            where.append("name LIKE ?");
            args.add(search + "%");
        }

        return queryPlaceFormats(where.length() > 0 ? where.toString() : null,
                args.size() > 0 ? args.toArray(new String[args.size()]) : null);
    }

    private static List<PlaceFormat> queryPlaceFormats(@Nullable String where, @Nullable String[] args) {

        List<PlaceFormat> placeFormats = new ArrayList<>();

        Cursor cursor = App.getAppContext().getContentResolver().query(PlaceFormatContract.Entry.placeFormatsUri, null, where, args, null);
        if (cursor != null) {

            while (cursor.moveToNext())
                placeFormats.add(PlaceFormat.getFromCursor(cursor));

            cursor.close();
        }

        return placeFormats;
    }

    //endregion "PlaceFormat"

    //region "FeedbackTopic"

    public static List<FeedbackTopic> getFeedbackTopics(String search) {

        // Same prefix search as getPlaceFormats, applied to feedback topics; an empty search
        // returns them all.
        StringBuilder where = new StringBuilder();
        List<String> args = new ArrayList<>();

        if (!TextUtils.isEmpty(search)) {

            where.append("name LIKE ?");
            args.add(search + "%");
        }

        return queryFeedbackTopics(where.length() > 0 ? where.toString() : null,
                args.size() > 0 ? args.toArray(new String[args.size()]) : null);
    }

    private static List<FeedbackTopic> queryFeedbackTopics(@Nullable String where, @Nullable String[] args) {

        List<FeedbackTopic> topics = new ArrayList<>();

        Cursor cursor = App.getAppContext().getContentResolver().query(FeedbackTopicContract.Entry.feedbackTopicsUri, null, where, args, null);
        if (cursor != null) {

            while (cursor.moveToNext())
                topics.add(FeedbackTopic.getFromCursor(cursor));

            cursor.close();
        }

        return topics;
    }

    //endregion "FeedbackTopic"

    //region "ComplaintCause"

    public static List<ComplaintCause> getComplaintCauses(String type) {

        // The type is bound as a LIKE pattern with no % added, so it has to match the whole column
        // value. Under SQLite's default LIKE, that match ignores ASCII case, and any % or _ inside
        // the type acts as a wildcard.
        StringBuilder where = new StringBuilder();
        List<String> args = new ArrayList<>();

        where.append("type LIKE ?");
        args.add(type);

        return queryComplaintCauses(where.length() > 0 ? where.toString() : null,
                args.size() > 0 ? args.toArray(new String[args.size()]) : null);
    }

    private static List<ComplaintCause> queryComplaintCauses(@Nullable String where, @Nullable String[] args) {

        List<ComplaintCause> causes = new ArrayList<>();

        Cursor cursor = App.getAppContext().getContentResolver().query(ComplaintCauseContract.Entry.complaintCausesUri, null, where, args, null);
        if (cursor != null) {

            while (cursor.moveToNext())
                causes.add(ComplaintCause.getFromCursor(cursor));

            cursor.close();
        }

        return causes;
    }

    //endregion "ComplaintCause"

    //region "Relations"

    static void fillPlaceRelations(Place place) {

        // Fills a place's activities, floorings and infrastructures from the local tables, setting
        // an empty list where the place has no ids, so each of the three is set after this call.
        // The place type is set only when exactly one type row matches; otherwise the field keeps
        // its previous value.
        if (PlaceUtils.hasActivityIds(place))
            place.setActivities(JobUtils.getActivitiesByIds(TextUtils.join(",", place.getActivity_ids())));
        else
            place.setActivities(new ArrayList<>());

        if (PlaceUtils.hasFlooringIds(place))
            place.setFloorings(JobUtils.getPlaceFloorings(TextUtils.join(",", place.getFlooring_ids())));
        else
            place.setFloorings(new ArrayList<>());

        if (PlaceUtils.hasInfrastructureIds(place))
            place.setInfrastructures(JobUtils.getPlaceInfrastructures(TextUtils.join(",", place.getInfrastructure_ids())));
        else
            place.setInfrastructures(new ArrayList<>());

        if (PlaceUtils.hasType(place)) {

            List<PlaceType> placeTypes = JobUtils.getPlaceTypes(place.getType());
            if (placeTypes.size() == 1)
                place.setPlace_type(placeTypes.get(0));
        }
    }

    static void fillGroupActivities(Group group) {

        // Same pattern for a group: it gets the matching activities, or an empty list when it has
        // no activity ids.
        if (GroupUtils.hasActivityIds(group))
            group.setActivities(JobUtils.getActivitiesByIds(TextUtils.join(",", group.getActivity_ids())));
        else
            group.setActivities(new ArrayList<>());
    }

    static void fillGameRepeat(GameRepeat gameRepeat) {

        // Attaches the activity when its id is positive and found locally, then shifts weekly
        // repeat days up by one through incrementRepeatDays.
        if (gameRepeat.getActivity_id() > 0) {

            Activity activity = JobUtils.getActivityById(gameRepeat.getActivity_id());
            if (activity != null) gameRepeat.setActivity(activity);
        }

        incrementRepeatDays(gameRepeat);
    }

    /**
     * Attaches the activity and, through it, the game pattern and activity group, each only when
     * its id is positive and a row is found locally. A missing row leaves that field untouched.
     * The game's repeat days are then shifted up by one; decrementGameRepeatDays applies the
     * inverse shift.
     */
    static void fillGame(Game game) {

        if (game.getActivity_id() > 0) {

            Activity activity = JobUtils.getActivityById(game.getActivity_id());
            if (activity != null) {

                game.setActivity(activity);

                if (activity.getGame_pattern_id() > 0) {

                    GamePattern gamePattern = JobUtils.getGamePatternById(activity.getGame_pattern_id());
                    if (gamePattern != null)
                        game.setGame_pattern(gamePattern);
                }

                if (activity.getActivity_group_id() > 0) {

                    ActivityGroup group = JobUtils.getActivityGroupById(activity.getActivity_group_id());
                    if (group != null)
                        game.setActivity_group(group);
                }
            }
        }

        incrementRepeatDays(game.getGame_repeat());
    }

    /**
     * Loads every activity and every game pattern once, then matches them in memory. For each
     * sport, the first activity with the same id is set, and if that activity names a pattern, the
     * first matching pattern is set too. Sports whose activity id has no match are left without an
     * activity. The provider work therefore does not grow with the number of sports, only with the
     * stored activities and patterns.
     */
    static void fillSportsDetails(List<UserSport> sports) {

        List<Activity> activities = JobUtils.queryActivities(null, null);
        List<GamePattern> gamePatterns = JobUtils.queryGamePatterns(null, null);

        for (UserSport userSport : sports) {

            for (Activity activity : activities) {

                if (userSport.getActivity_id() == activity.getId()) {

                    userSport.setActivity(activity);

                    if (activity.getGame_pattern_id() > 0) {

                        for (GamePattern gamePattern : gamePatterns) {

                            if (activity.getGame_pattern_id() == gamePattern.getId()) {
                                userSport.setGame_pattern(gamePattern);
                                break;
                            }
                        }
                    }
                    break;
                }
            }
        }
    }

    static void fillUserSports(User user) {

        // Completes the sports when the user has any; otherwise installs an empty list.
        if (UserUtils.hasSports(user))
            JobUtils.fillSportsDetails(user.getSports());
        else
            user.setSports(new ArrayList<>());
    }

    //endregion "Relations"

    //region "Extended relations"

    static void normalizeChatUsers(Chat chat) {

        // Prepares a server chat for storage and for the id collection that follows. Private chats
        // get a source id, and shared chats get a sorted member list. Chats of any other type pass
        // through unchanged.
        boolean hasUserIds = ChatUtils.hasUserIds(chat);

        if (chat.getType().equals(Chat.Type.TYPE_PRIVATE.getValue())) {

            int userId = Preferences.getUserId(App.getAppContext());

            if (hasUserIds) {

                // The source of a private chat is the first member other than the current user
                for (Integer otherId : chat.getUser_ids()) {

                    // otherId is an Integer compared with an int, so it is unboxed and compared by
                    // value. If every member is the current user, the source id is left as it was.
                    if (otherId != userId) {
                        chat.setSource_id(otherId);
                        break;
                    }
                }
            }

        } else if (chat.getType().equals(Chat.Type.TYPE_SHARED.getValue())) {

            // Sorting orders shared chat members by ascending id, so collectChatUserIds, which
            // takes the first four, picks the four lowest ids.
            if (hasUserIds)
                Collections.sort(chat.getUser_ids());
        }
    }

    /**
     * Adds to usersMap the user ids a chat refers to, using the map as a set whose keys and values
     * are equal. A private chat contributes its source user when positive. A shared chat without a
     * cropped photo contributes at most its first four members, indexes 0 to 3. Every chat
     * contributes the sender of its last message. Duplicates collapse because put on an existing
     * key replaces it.
     */
    public static void collectChatUserIds(Chat chat, SparseIntArray usersMap) {

        if (chat.getType().equals(Chat.Type.TYPE_PRIVATE.getValue())) {

            if (chat.getSource_id() > 0)
                usersMap.put(chat.getSource_id(), chat.getSource_id());

        } else if (chat.getType().equals(Chat.Type.TYPE_SHARED.getValue())) {

            // A shared chat with a cropped photo adds no member ids; only the last message sender
            // below is added.
            if (!ChatUtils.hasCropPhoto(chat)) {

                for (int i = 0; i < chat.getUser_ids().size(); i++) {

                    if (i == 4) break;
                    int userId = chat.getUser_ids().get(i);
                    usersMap.put(userId, userId);
                }
            }
        }

        if (chat.getLast_message() != null) {
            if (chat.getLast_message().getFrom() > 0)
                usersMap.put(chat.getLast_message().getFrom(), chat.getLast_message().getFrom());
        }
    }

    public static void collectChatsUserIds(List<Chat> chats, SparseIntArray usersMap) {
        // Feeds every chat into one shared map, so a user appearing in several chats is collected
        // once.
        for (Chat chat : chats)
            collectChatUserIds(chat, usersMap);
    }

    /**
     * Adds each message's sender and, for a message that quotes another, the quoted message's
     * sender. Ids of 0 or below are skipped.
     */
    public static void collectMessagesUserIds(List<ChatMessage> messages, SparseIntArray usersMap) {
        for (ChatMessage message : messages) {
            if (message.getFrom() > 0) usersMap.put(message.getFrom(), message.getFrom());
            if (message.getChat_message() != null) {
                if (message.getChat_message().getFrom() > 0)
                    usersMap.put(message.getChat_message().getFrom(), message.getChat_message().getFrom());
            }
        }
    }

    //endregion "Extended relations"

    //region "Utils"

    private static void incrementRepeatDays(@Nullable GameRepeat gameRepeat) {

        // For weekly repeats only, replaces the day list with a copy in which every day is one
        // higher, e.g. [0, 2, 4] becomes [1, 3, 5]. A null repeat, another interval, or a null or
        // empty day list is left as it is. The shift applies on every call, so running it twice on
        // one object raises the days by two.
        if (gameRepeat != null && gameRepeat.getInterval().equals(GameRepeat.Interval.WEEK.getValue())) {

            if (gameRepeat.getDays() != null && gameRepeat.getDays().size() > 0) {

                List<Integer> sourceDays = gameRepeat.getDays();

                List<Integer> days = new ArrayList<>();

                for (Integer day : sourceDays)
                    days.add(day + 1);

                gameRepeat.setDays(days);
            }
        }
    }

    /**
     * Inverse of incrementRepeatDays on a game's repeat, e.g. [1, 3, 5] back to [0, 2, 4], under
     * the same weekly-only and non-empty conditions. Day values move by one in opposite directions
     * across the two helpers, so each shift needs its matching counterpart to get back the
     * starting values.
     */
    static void decrementGameRepeatDays(Game game) {

        if (game.getGame_repeat() != null && game.getGame_repeat().getInterval().equals(GameRepeat.Interval.WEEK.getValue())) {

            if (game.getGame_repeat().getDays() != null && game.getGame_repeat().getDays().size() > 0) {

                List<Integer> sourceDays = game.getGame_repeat().getDays();

                List<Integer> days = new ArrayList<>();

                for (Integer day : sourceDays)
                    days.add(day - 1);

                game.getGame_repeat().setDays(days);
            }
        }
    }

    //endregion "Utils"

    //region "Place"

    private static ArrayList<ContentProviderOperation> buildPlacesSaveOperations(List<Place> places) {

        // Concatenates the per-place operation lists in input order for a single batch.
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        for (Place place : places)
            operations.addAll(buildPlaceSaveOperations(place));

        return operations;
    }

    /**
     * Saves one place: its row, then a replacement of its activity and metro station links (old
     * links deleted first, current ones inserted), then an insert of each metro station row
     * itself, so queryPlaces can resolve the stations locally. The activity id list and station
     * list must be non-null for the link loops.
     */
    private static ArrayList<ContentProviderOperation> buildPlaceSaveOperations(Place place) {

        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        String[] args = new String[] { String.valueOf(place.getId()) };

        operations.add(
                ContentProviderOperation.newInsert(PlaceContract.Entry.placesUri)
                        .withValues(place.getContentValues())
                        .build()
        );

        operations.add(ContentProviderOperation.newDelete(PlaceActivitiesContract.Entry.placeActivitiesUri)
                .withSelection("place_id = ?", args)
                .build());

        operations.add(ContentProviderOperation.newDelete(PlaceMetroStationsContract.Entry.placeMetroStationsUri)
                .withSelection("place_id = ?", args)
                .build());

        for (Integer activityId : place.getActivity_ids()) {

            ContentValues values = new ContentValues();
            values.put("activity_id", activityId);
            values.put("place_id", place.getId());

            operations.add(
                    ContentProviderOperation.newInsert(PlaceActivitiesContract.Entry.placeActivitiesUri)
                            .withValues(values)
                            .build()
            );
        }

        for (MetroStation station : place.getMetro_stations()) {

            ContentValues values = new ContentValues();
            values.put("metro_station_id", station.getId());
            values.put("place_id", place.getId());

            operations.add(
                    ContentProviderOperation.newInsert(PlaceMetroStationsContract.Entry.placeMetroStationsUri)
                            .withValues(values)
                            .build()
            );
        }

        if (place.getMetro_stations() != null) {
            for (MetroStation station : place.getMetro_stations()) {
                operations.add(
                        ContentProviderOperation.newInsert(MetroStationContract.Entry.metroStationsUri)
                                .withValues(station.getContentValues())
                                .build()
                );
            }
        }

        return operations;
    }

    /**
     * Reads places and rebuilds each one's links with two extra queries per place: activity ids
     * from the join table, and metro stations resolved by id. The order string may also carry a
     * limit and an offset, as searchPlaces builds it. A place with no station links gets an empty
     * station list, because getMetroStations returns one for an empty id string.
     */
    private static List<Place> queryPlaces(@Nullable String where, @Nullable String[] args, @Nullable String order) {

        List<Place> places = new ArrayList<>();

        Cursor cursor = App.getAppContext().getContentResolver().query(PlaceContract.Entry.placesUri, null, where, args, order);
        if (cursor != null) {

            while (cursor.moveToNext()) {

                Place place = Place.getFromCursor(cursor);

                String[] argsPlaceActivities = new String[] { String.valueOf(place.getId()) };

                Cursor cursorPlaceActivities = App.getAppContext().getContentResolver().query(PlaceActivitiesContract.Entry.placeActivitiesUri, null, "place_id = ?", argsPlaceActivities, null);
                if (cursorPlaceActivities != null) {

                    List<Integer> ids = new ArrayList<>();

                    while (cursorPlaceActivities.moveToNext())
                        ids.add(cursorPlaceActivities.getInt(cursorPlaceActivities.getColumnIndex("activity_id")));

                    place.setActivity_ids(ids);

                    cursorPlaceActivities.close();
                }

                String[] argsPlaceMetroStations = new String[] { String.valueOf(place.getId()) };

                Cursor cursorPlaceMetroStations = App.getAppContext().getContentResolver().query(PlaceMetroStationsContract.Entry.placeMetroStationsUri, null, "place_id = ?", argsPlaceMetroStations, null);
                if (cursorPlaceMetroStations != null) {

                    List<Integer> ids = new ArrayList<>();

                    while (cursorPlaceMetroStations.moveToNext())
                        ids.add(cursorPlaceMetroStations.getInt(cursorPlaceMetroStations.getColumnIndex("metro_station_id")));

                    place.setMetro_stations(getMetroStations(TextUtils.join(",", ids)));

                    cursorPlaceMetroStations.close();
                }

                places.add(place);
            }

            cursor.close();
        }

        return places;
    }

    public static List<Place> getAllPlaces() {
        // No filter and no limit: returns every stored place.
        return searchPlaces(null, null, null, null, null);
    }

    public static List<Place> getPlacesByActivityIds(String activityIdsJoin) {
        return searchPlaces(null, activityIdsJoin, null, null, null);
    }

    /**
     * Builds an AND-joined filter from the city, activities and place ids, and adds a sort only
     * when a limit is given. Activity ids are first resolved to place ids through the join table,
     * e.g. activities "2,6" linked to places 11 and 14 give place_id IN (11,14). A place linked to
     * several of the activities is listed more than once, which IN treats as a single match. With
     * no linked places the clause reads place_id IN ().
     */
    public static List<Place> searchPlaces(String cityId, String activityIdsJoin, String idsJoin, String limit, String offset) {

        StringBuilder where = new StringBuilder();
        List<String> args = new ArrayList<>();

        StringBuilder order = new StringBuilder();

        if (!TextUtils.isEmpty(cityId)) {

            where.append("city_id");
            where.append(" =?");
            args.add(cityId);
        }

        if (!TextUtils.isEmpty(activityIdsJoin)) {

            String where2 = "activity_id IN (" + activityIdsJoin + ")";

            Cursor cursor = App.getAppContext().getContentResolver().query(PlaceActivitiesContract.Entry.placeActivitiesUri, null, where2, null, null);
            if (cursor != null) {

                List<Integer> placeIds = new ArrayList<>();

                while (cursor.moveToNext())
                    placeIds.add(cursor.getInt(cursor.getColumnIndex("place_id")));

                cursor.close();

                if (where.length() > 0) where.append(" AND ");
                where.append("place_id");
                where.append(" IN (");
                where.append(TextUtils.join(",", placeIds));
                where.append(")");
            }
        }

        if (!TextUtils.isEmpty(idsJoin)) {
            if (where.length() > 0) where.append(" AND ");
            where.append("place_id");
            where.append(" IN (");
            where.append(idsJoin);
            where.append(")");
        }

        // A limit sorts by place id descending and pages through the order string, e.g. limit "20"
        // with offset "40" gives place_id DESC limit 20 offset 40. An offset without a limit is
        // ignored.
        if (limit != null) {

            order.append("place_id");
            order.append(" DESC");
            order.append(" limit ");
            order.append(limit);

            if (offset != null) {
                order.append(" offset ");
                order.append(offset);
            }
        }

        return queryPlaces(where.length() > 0 ? where.toString() : null,
                args.size() > 0 ? args.toArray(new String[args.size()]) : null,
                order.length() > 0 ? order.toString() : null);
    }

    private static List<MetroStation> getMetroStations(String idsJoin) {

        // No ids means no query and an empty list.
        if (!TextUtils.isEmpty(idsJoin))
            return queryMetroStations("metro_station_id IN (" + idsJoin + ")", null);

        return new ArrayList<>();
    }

    private static List<MetroStation> queryMetroStations(@Nullable String where, @Nullable String[] args) {

        List<MetroStation> stations = new ArrayList<>();
        Cursor cursor = App.getAppContext().getContentResolver().query(MetroStationContract.Entry.metroStationsUri, null, where, args, null);
        if (cursor != null) {

            while (cursor.moveToNext())
                stations.add(MetroStation.getFromCursor(cursor));

            cursor.close();
        }

        return stations;
    }

    /**
     * Deletes the given places and their links in one batch. Metro station rows are kept; only the
     * places' links to them are removed.
     */
    static void deletePlaces(List<Integer> placesIds) throws RemoteException, OperationApplicationException {

        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        for (int placeId : placesIds)
            operations.addAll(buildPlaceDeleteOperations(placeId));

        App.getAppContext().getContentResolver().applyBatch("ru.allazo.provider", operations);
    }

    private static ArrayList<ContentProviderOperation> buildPlaceDeleteOperations(int placeId) {

        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        String[] args = new String[] { String.valueOf(placeId) };

        operations.add(ContentProviderOperation.newDelete(PlaceContract.Entry.placesUri)
                .withSelection("place_id = ?", args)
                .build());

        operations.add(ContentProviderOperation.newDelete(PlaceActivitiesContract.Entry.placeActivitiesUri)
                .withSelection("place_id = ?", args)
                .build());

        operations.add(ContentProviderOperation.newDelete(PlaceMetroStationsContract.Entry.placeMetroStationsUri)
                .withSelection("place_id = ?", args)
                .build());

        return operations;
    }

    /**
     * Counts places using the same city and activity filters as searchPlaces, by querying every
     * column of each matching row and taking the cursor's row count.
     */
    public static int countPlaces(String cityId, String activityIdsJoin) {

        StringBuilder where = new StringBuilder();
        List<String> args = new ArrayList<>();

        if (!TextUtils.isEmpty(cityId)) {

            where.append("city_id");
            where.append(" =?");
            args.add(cityId);
        }

        if (!TextUtils.isEmpty(activityIdsJoin)) {

            String where2 = "activity_id IN (" + activityIdsJoin + ")";

            Cursor cursor = App.getAppContext().getContentResolver().query(PlaceActivitiesContract.Entry.placeActivitiesUri, null, where2, null, null);
            if (cursor != null) {

                List<Integer> placeIds = new ArrayList<>();

                while (cursor.moveToNext())
                    placeIds.add(cursor.getInt(cursor.getColumnIndex("place_id")));

                cursor.close();

                if (where.length() > 0) where.append(" AND ");
                where.append("place_id");
                where.append(" IN (");
                where.append(TextUtils.join(",", placeIds));
                where.append(")");
            }
        }

        int count = 0;

        Cursor cursor = App.getAppContext().getContentResolver().query(PlaceContract.Entry.placesUri, null, where.length() > 0 ? where.toString() : null,
                args.size() > 0 ? args.toArray(new String[args.size()]) : null, null);
        if (cursor != null) {

            count = cursor.getCount();

            cursor.close();
        }

        return count;
    }

    /**
     * Requests a page of places with is_favorite set to "true", paged by limit and offset.
     */
    static PlacesResponse.Result fetchFavoritePlaces(AllaZoApi api, int count, int offset) throws IOException, GroupJobException {

        Map<String, String> options = new HashMap<>();
        options.put("is_favorite", String.valueOf(true));
        options.put("limit", String.valueOf(count));
        options.put("offset", String.valueOf(offset));

        return requestPlaces(api, options);
    }

    /**
     * Requests specific places by their comma-joined ids, e.g. "3,8".
     */
    static PlacesResponse.Result fetchPlaces(AllaZoApi api, String idsJoin) throws IOException, GroupJobException {

        Map<String, String> options = new HashMap<>();
        options.put("id", idsJoin);

        return requestPlaces(api, options);
    }

    /**
     * Standard two-level checks. On success, the result's batch holds save operations for every
     * returned place, for the caller to apply.
     */
    private static PlacesResponse.Result requestPlaces(AllaZoApi api, Map<String, String> options) throws IOException, GroupJobException {

        Response<PlacesResponse> response = api.getPlaces(options).execute();
        if (response.isSuccessful()) {

            if (response.body().success) {

                PlacesResponse.Result result = response.body().result;
                result.batch = new ArrayList<>();
                result.batch.addAll(JobUtils.buildPlacesSaveOperations(result.items));

                return result;

            } else {

                GroupJobException eventBusException = new GroupJobException(response.body().error.error_msg);
                throw eventBusException;
            }

        } else {

            GroupJobException eventBusException = new GroupJobException(HttpError.getHttpError(App.getAppContext(), new HttpError(response.raw())));
            throw eventBusException;
        }
    }

    //endregion "Place"

    //region "SyncAction"

    static List<SyncAction> getSyncActions(String model, boolean executing) {

        // Matches actions by model and executing flag. The flag is stored as the text "true" or
        // "false" and compared with LIKE, e.g. model "place" with false selects that model's rows
        // whose executing is "false".
        String where = "model LIKE ? AND executing LIKE ?";
        String[] selectionArgs = new String[] {
                model,
                String.valueOf(executing)
        };

        return querySyncActions(where, selectionArgs);
    }

    private static List<SyncAction> querySyncActions(String where, String[] args) {

        List<SyncAction> actions = new ArrayList<>();

        Cursor cursor = App.getAppContext().getContentResolver().query(SyncActionContract.Entry.syncActionsUri, null, where, args, null);
        if (cursor != null) {

            while (cursor.moveToNext())
                actions.add(SyncAction.getFromCursor(cursor));

            cursor.close();
        }

        return actions;
    }

    /**
     * Deletes, in one batch, the executing rows for each action's object id. Rows still marked as
     * not executing are not touched.
     */
    static void deleteSyncActions(String model, List<SyncAction> actions) throws RemoteException, OperationApplicationException {

        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        for (SyncAction action : actions)
            operations.add(buildSyncActionDeleteOperation(model, action.getObjectId()));

        App.getAppContext().getContentResolver().applyBatch("ru.allazo.provider", operations);
    }

    /**
     * Same as deleteSyncActions, but takes object ids from the keys of a SparseIntArray; its
     * values are ignored.
     */
    static void deleteSyncActionsById(String model, SparseIntArray ids) throws RemoteException, OperationApplicationException {

        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        for (int i=0; i<ids.size(); i++)
            operations.add(buildSyncActionDeleteOperation(model, ids.keyAt(i)));

        App.getAppContext().getContentResolver().applyBatch("ru.allazo.provider", operations);
    }

    private static ContentProviderOperation buildSyncActionDeleteOperation(String model, int id) {

        // Each delete matches the model, the object id and executing = "true", so only actions
        // already flagged as executing are removed.
        String where = "model LIKE ? AND object_id = ? AND executing LIKE ?";
        String[] selectionArgs = new String[]{
                model,
                String.valueOf(id),
                String.valueOf(true)
        };

        return ContentProviderOperation.newDelete(SyncActionContract.Entry.syncActionsUri)
                .withSelection(where, selectionArgs)
                .build();
    }

    //endregion "SyncAction"

    //region "Google places"

    @Nullable
    static List<AutocompletePrediction> getAutocompletePredictions(GoogleApiClient googleApiClient, String input, @Nullable LatitudeLongitude location) {

        // Blocks the calling thread for up to 60 seconds waiting for predictions, so it has to run
        // off the main thread. Returns null when the client is not connected or the status is not
        // a success. A location becomes bounds that contain just that point and are passed to the
        // request; without a location, null bounds are passed.
        List<AutocompletePrediction> predictions = null;

        if (googleApiClient.isConnected()) {

            LatLngBounds latLngBounds = null;

            if (location != null)
                latLngBounds = new LatLngBounds.Builder().include(new LatLng(location.getLatitude(), location.getLongitude())).build();

            AutocompletePredictionBuffer autocompletePredictionBuffer =
                    Places.GeoDataApi.getAutocompletePredictions(googleApiClient, input,
                        latLngBounds, new AutocompleteFilter.Builder()
                                .setTypeFilter(0)
                                .build()
            ).await(60L, TimeUnit.SECONDS);

            if (!autocompletePredictionBuffer.getStatus().isSuccess()) {

                // The buffer is released before returning null. The success path passes it to
                // DataBufferUtils instead.
                autocompletePredictionBuffer.release();
                return null;
            }

            // freezeAndClose copies each prediction into a frozen object and closes the buffer, so
            // the returned list stays usable after the buffer is gone.
            predictions = DataBufferUtils.freezeAndClose(autocompletePredictionBuffer);
        }

        return predictions;
    }

    //endregion "Google places"

    //region "Login / logout"

    @SuppressLint("ApplySharedPref")
    static void onUserLogin(User user, String token) throws RemoteException, OperationApplicationException {

        // Stores the session: the user id, the not-active flag, a marker that the current user is
        // up to date, and a reset push-token-sent flag. These are written with commit, so they
        // reach disk before the token and the user are saved. The user is then stored, and
        // Fresco's caches and the pictures directory are cleared.
        PreferenceManager.getDefaultSharedPreferences(App.getAppContext()).edit()
                .putInt("PREF_USER_ID", user.getId())
                .putBoolean("PREF_USER_NOT_ACTIVE", user.isNot_active())
                .putBoolean("IS_UPDATED_USER_CURRENT", true)
                .putBoolean("SENT_PUSH_TOKEN_TO_SERVER", false)
                .commit();

        Preferences.saveToken(App.getAppContext(), token);

        saveUser(user);

        Fresco.getImagePipeline().clearCaches();
        clearPicturesCache();
    }

    /**
     * Reverses a login. It removes the session and per-user preference keys, then clears the
     * token. In one batch it then empties the user, user sport, chat, member, message, place,
     * metro, sync action, sticker and suggested address tables, and after that clears the image
     * caches. Glide's clearDiskCache throws when called on the main thread, and any exception from
     * it is swallowed so that logout still completes.
     */
    @SuppressLint("ApplySharedPref")
    static void logout(Context context) throws RemoteException, OperationApplicationException {

        PreferenceManager.getDefaultSharedPreferences(App.getAppContext()).edit()
                .remove("PREF_USER_ID")
                .remove("PREF_USER_NOT_ACTIVE")
                .remove("PUSH_TOKEN")
                .remove("SENT_PUSH_TOKEN_TO_SERVER")
                .remove("IS_UPDATED_USER_CURRENT")
                .remove("LAST_CHATS_UPDATED_AT")
                .remove("NOTIFICATION_GROUPS")
                .remove("IS_FIRST_LOADED_FAVORITE_PLACES")
                .remove("LAST_VIEW_TYPE_GAMES")
                .remove("LAST_VIEW_TYPE_USER_GAMES")
                .remove("LAST_VIEW_TYPE_PLACES")
                .remove("LAST_VIEW_TYPE_PLACES_CREATE_GAME")
                .remove("IS_FIRST_LOADED_FAVORITE_STICKER_PACKS")
                .remove("LAST_FEEDBACK_NAME")
                .remove("LAST_FEEDBACK_EMAIL")
                .remove("IS_SHOW_GAME_SUGGEST")
                .commit();

        Preferences.clearToken(App.getAppContext());

        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        operations.add(
                ContentProviderOperation.newDelete(UserContract.Entry.usersUri)
                        .build()
        );

        operations.add(
                ContentProviderOperation.newDelete(UserSportsContract.Entry.userSportsUri)
                        .build()
        );

        // Member profiles are emptied here too, as part of the chat group of tables.
        operations.addAll(buildChatsClearOperations());

        operations.add(
                ContentProviderOperation.newDelete(PlaceContract.Entry.placesUri)
                        .build()
        );
        operations.add(
                ContentProviderOperation.newDelete(PlaceActivitiesContract.Entry.placeActivitiesUri)
                        .build()
        );
        operations.add(
                ContentProviderOperation.newDelete(PlaceMetroStationsContract.Entry.placeMetroStationsUri)
                        .build()
        );
        operations.add(
                ContentProviderOperation.newDelete(MetroStationContract.Entry.metroStationsUri)
                        .build()
        );

        operations.add(
                ContentProviderOperation.newDelete(SyncActionContract.Entry.syncActionsUri)
                        .build()
        );

        operations.add(ContentProviderOperation.newDelete(StickerPackContract.Entry.stickerPacksUri).build());
        operations.add(ContentProviderOperation.newDelete(StickerContract.Entry.stickersUri).build());

        operations.add(ContentProviderOperation.newDelete(SuggestAddressesContract.Entry.suggestAddressesUri).build());

        App.getAppContext().getContentResolver().applyBatch("ru.allazo.provider", operations);

        Fresco.getImagePipeline().clearCaches();
        clearPicturesCache();

        try {
            Glide.get(context).clearDiskCache();
        } catch (Exception ignored) {}
    }

    /**
     * Empties every chat-related table plus the members table. Each delete has no selection, so
     * every row goes.
     */
    static ArrayList<ContentProviderOperation> buildChatsClearOperations() {

        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        operations.add(
                ContentProviderOperation.newDelete(ChatContract.Entry.chatsUri)
                        .build()
        );
        operations.add(
                ContentProviderOperation.newDelete(MemberContract.Entry.membersUri)
                        .build()
        );
        operations.add(
                ContentProviderOperation.newDelete(ChatMessageContract.Entry.chatMessagesUri)
                        .build()
        );
        operations.add(
                ContentProviderOperation.newDelete(LocalChatMessageContract.Entry.localChatMessagesUri)
                        .build()
        );
        operations.add(
                ContentProviderOperation.newDelete(ChatMembersContract.Entry.chatMembersUri)
                        .build()
        );
        operations.add(
                ContentProviderOperation.newDelete(ChatSettingsContract.Entry.chatSettingsUri)
                        .build()
        );

        return operations;
    }

    /**
     * Empties both sticker tables with unfiltered deletes, the same pair of tables that logout
     * clears.
     */
    static ArrayList<ContentProviderOperation> buildStickerClearOperations() {

        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        operations.add(ContentProviderOperation.newDelete(StickerPackContract.Entry.stickerPacksUri).build());
        operations.add(ContentProviderOperation.newDelete(StickerContract.Entry.stickersUri).build());

        return operations;
    }

    //endregion "Login / logout"

    //region "User update"

    static void updateCurrentUser(User user) throws RemoteException, OperationApplicationException {

        // Updates the preference-side active state from the user first, then stores the user
        // through saveUser.
        Preferences.saveUserActiveState(App.getAppContext(), user);
        saveUser(user);
    }

    //endregion "User update"

    //region "GamePattern"

    private static GamePattern getGamePatternById(int gamePatternId) {

        // Returns the first pattern with that id, with its positions and player groups filled, or
        // null when none is stored.
        List<GamePattern> patterns = queryGamePatterns("game_pattern_id = " + gamePatternId, null);
        return patterns.size() > 0 ? patterns.get(0) : null;
    }

    /**
     * Each pattern costs two extra queries, one for its positions and one for its player groups.
     * Reading every pattern, as fillSportsDetails does, therefore grows with the number of stored
     * patterns.
     */
    private static List<GamePattern> queryGamePatterns(@Nullable String where, @Nullable String[] args) {

        List<GamePattern> gamePatterns = new ArrayList<>();

        Cursor cursor = App.getAppContext().getContentResolver().query(GamePatternContract.Entry.gamePatternsUri, null, where, args, null);
        if (cursor != null) {

            while (cursor.moveToNext()) {

                GamePattern gamePattern = GamePattern.getFromCursor(cursor);

                Cursor cursorPositions = App.getAppContext().getContentResolver().query(GamePositionContract.Entry.gamePositionsUri, null, "game_pattern_id = ?", new String[]{String.valueOf(gamePattern.getId())}, null);
                if (cursorPositions != null) {

                    List<GamePosition> positions = new ArrayList<>();

                    while (cursorPositions.moveToNext())
                        positions.add(GamePosition.getFromCursor(cursorPositions));

                    gamePattern.setGame_positions(positions);

                    cursorPositions.close();
                }

                Cursor cursorGroups = App.getAppContext().getContentResolver().query(PlayerGroupContract.Entry.playerGroupsUri, null, "game_pattern_id = ?", new String[]{String.valueOf(gamePattern.getId())}, null);
                if (cursorGroups != null) {

                    List<PlayerGroup> groups = new ArrayList<>();

                    while (cursorGroups.moveToNext())
                        groups.add(PlayerGroup.getFromCursor(cursorGroups));

                    gamePattern.setPlayers_groups(groups);

                    cursorGroups.close();
                }

                gamePatterns.add(gamePattern);
            }

            cursor.close();
        }

        return gamePatterns;
    }

    //endregion "GamePattern"

    //region "StickerPack"

    static void deleteStickerPacks(List<Integer> stickerPacksIds) throws RemoteException, OperationApplicationException {

        // Deletes the given packs and their stickers in one batch.
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        for (int stickerPackId : stickerPacksIds)
            operations.addAll(buildStickerPackDeleteOperations(stickerPackId));

        App.getAppContext().getContentResolver().applyBatch("ru.allazo.provider", operations);
    }

    /**
     * The pack row matches on pack_id, while stickers link back through sticker_pack_id; both
     * deletes share the argument array.
     */
    private static ArrayList<ContentProviderOperation> buildStickerPackDeleteOperations(int stickerPackId) {

        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        String[] args = new String[] { String.valueOf(stickerPackId) };

        operations.add(ContentProviderOperation.newDelete(StickerPackContract.Entry.stickerPacksUri)
                .withSelection("pack_id = ?", args)
                .build());

        operations.add(ContentProviderOperation.newDelete(StickerContract.Entry.stickersUri)
                .withSelection("sticker_pack_id = ?", args)
                .build());

        return operations;
    }

    /**
     * Requests sticker packs by comma-joined ids and returns them with save operations ready to
     * apply.
     */
    static StickerPacksResponse.Result fetchStickerPack(AllaZoApi api, String idsJoin) throws IOException, GroupJobException {

        Map<String, String> options = new HashMap<>();
        options.put("id", idsJoin);

        return requestStickerPacks(api, options);
    }

    /**
     * Standard two-level checks. On success, the batch holds save operations for every returned
     * pack.
     */
    private static StickerPacksResponse.Result requestStickerPacks(AllaZoApi api, Map<String, String> options) throws IOException, GroupJobException {

        Response<StickerPacksResponse> response = api.getStickerPacks(options).execute();
        if (response.isSuccessful()) {

            if (response.body().success) {

                StickerPacksResponse.Result result = response.body().result;
                result.batch = new ArrayList<>();
                result.batch.addAll(JobUtils.buildStickerPacksSaveOperations(result.items));

                return result;

            } else {

                GroupJobException eventBusException = new GroupJobException(response.body().error.error_msg);
                throw eventBusException;
            }

        } else {

            GroupJobException eventBusException = new GroupJobException(HttpError.getHttpError(App.getAppContext(), new HttpError(response.raw())));
            throw eventBusException;
        }
    }

    private static ArrayList<ContentProviderOperation> buildStickerPacksSaveOperations(List<StickerPack> stickerPacks) {

        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        for (StickerPack stickerPack : stickerPacks)
            operations.addAll(buildStickerPackSaveOperations(stickerPack));

        return operations;
    }

    /**
     * Saves a pack: inserts the pack row, deletes its old stickers, then inserts the current ones.
     * The sticker inserts take their values from each sticker alone, so the link to the pack comes
     * from the sticker's own content values.
     */
    private static ArrayList<ContentProviderOperation> buildStickerPackSaveOperations(StickerPack stickerPack) {

        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        String[] args = new String[] { String.valueOf(stickerPack.getId()) };

        operations.add(
                ContentProviderOperation.newInsert(StickerPackContract.Entry.stickerPacksUri)
                        .withValues(stickerPack.getContentValues())
                        .build()
        );

        operations.add(ContentProviderOperation.newDelete(StickerContract.Entry.stickersUri)
                .withSelection("sticker_pack_id = ?", args)
                .build());

        for (Sticker sticker : stickerPack.getStickers())
            operations.add(
                    ContentProviderOperation.newInsert(StickerContract.Entry.stickersUri)
                            .withValues(sticker.getContentValues())
                            .build()
            );

        return operations;
    }

    /**
     * Pages favorite packs by limit and offset through a separate endpoint from fetchStickerPack.
     */
    static StickerPacksResponse.Result fetchFavoriteStickerPacks(AllaZoApi api, int count, int offset) throws IOException, GroupJobException {

        Map<String, String> options = new HashMap<>();
        options.put("limit", String.valueOf(count));
        options.put("offset", String.valueOf(offset));

        return requestFavoriteStickerPacks(api, options);
    }

    /**
     * Same checks and batch building as requestStickerPacks; only the endpoint differs.
     */
    private static StickerPacksResponse.Result requestFavoriteStickerPacks(AllaZoApi api, Map<String, String> options) throws IOException, GroupJobException {

        Response<StickerPacksResponse> response = api.getFavoriteStickerPacks(options).execute();
        if (response.isSuccessful()) {

            if (response.body().success) {

                StickerPacksResponse.Result result = response.body().result;
                result.batch = new ArrayList<>();
                result.batch.addAll(JobUtils.buildStickerPacksSaveOperations(result.items));

                return result;

            } else {

                GroupJobException eventBusException = new GroupJobException(response.body().error.error_msg);
                throw eventBusException;
            }

        } else {

            GroupJobException eventBusException = new GroupJobException(HttpError.getHttpError(App.getAppContext(), new HttpError(response.raw())));
            throw eventBusException;
        }
    }

    /**
     * Reads packs and, with one more query per pack, their stickers. Each pack is added to the
     * list before its stickers are set; the list holds the same object, so the later setStickers
     * shows through.
     */
    private static List<StickerPack> queryStickerPacks(@Nullable String where, @Nullable String[] args, @Nullable String order) {

        List<StickerPack> stickerPacks = new ArrayList<>();

        Cursor cursor = App.getAppContext().getContentResolver().query(StickerPackContract.Entry.stickerPacksUri, null, where, args, order);
        if (cursor != null) {

            while (cursor.moveToNext()) {

                StickerPack stickerPack = StickerPack.getFromCursor(cursor);

                stickerPacks.add(stickerPack);

                String[] selectionArgs = new String[] { String.valueOf(stickerPack.getId()) };

                Cursor cursorStickers = App.getAppContext().getContentResolver().query(StickerContract.Entry.stickersUri, null, "sticker_pack_id = ?", selectionArgs, null);
                if (cursorStickers != null) {

                    List<Sticker> stickers = new ArrayList<>();

                    while (cursorStickers.moveToNext())
                        stickers.add(Sticker.getFromCursor(cursorStickers));

                    stickerPack.setStickers(stickers);

                    cursorStickers.close();
                }
            }

            cursor.close();
        }

        return stickerPacks;
    }

    public static List<StickerPack> getAllStickerPacks() {
        // No filter and no sort order: every stored pack, with its stickers.
        return queryStickerPacks(null, null, null);
    }

    //endregion "StickerPack"

    //region "SuggestAddress"

    public static List<SuggestAddress> querySuggestAddresses(@Nullable String where, @Nullable String[] args, @Nullable String order) {

        // Generic reader for suggested addresses. The selection, arguments and order go straight
        // to the provider, and the order may carry a limit.
        List<SuggestAddress> suggestAddresses = new ArrayList<>();

        Cursor cursor = App.getAppContext().getContentResolver().query(SuggestAddressesContract.Entry.suggestAddressesUri, null, where, args, order);
        if (cursor != null) {

            while (cursor.moveToNext())
                suggestAddresses.add(SuggestAddress.getFromCursor(cursor));

            cursor.close();
        }

        return suggestAddresses;
    }

    public static List<SuggestAddress> getRecentSuggestAddresses(int limit) {

        // Most recent first by row id, e.g. limit 5 gives "_id DESC limit 5".
        return querySuggestAddresses(null, null, "_id DESC limit " + limit);
    }

    //endregion "SuggestAddress"

    public static GameMembersResponse.Result fetchGameMembers(AllaZoApi api, int gameId) throws Exception {

        // Same two-level check as the other request helpers, but it throws a plain Exception
        // instead of GroupJobException, so callers have to catch Exception.
        GameMembersResponse.Result result;

        Response<GameMembersResponse> response = api.getGameMembers(gameId).execute();
        if (response.isSuccessful()) {

            if (response.body().success) {

                result = response.body().result;

            } else {

                Exception eventBusException = new Exception(response.body().error.error_msg);
                throw eventBusException;
            }

        } else {

            Exception eventBusException = new Exception(HttpError.getHttpError(App.getAppContext(), new HttpError(response.raw())));
            throw eventBusException;
        }

        return result;
    }
}
