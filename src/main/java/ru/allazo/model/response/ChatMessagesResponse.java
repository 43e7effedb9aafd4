/*
 * Result extends the paging base with chat messages, a UserShort list and an ArrayList of
 * ContentProviderOperation, the type that ContentResolver.applyBatch accepts.
 */
package ru.allazo.model.response;

import android.content.ContentProviderOperation;

import java.util.ArrayList;
import java.util.List;

import ru.allazo.model.ChatMessage;
import ru.allazo.model.UserShort;

public class ChatMessagesResponse extends BaseResponse {

    public Result result;

    public class Result extends BaseCollectionResult {
        public List<ChatMessage> items;
        public List<UserShort> members;
        public ArrayList<ContentProviderOperation> batch;
    }
}
