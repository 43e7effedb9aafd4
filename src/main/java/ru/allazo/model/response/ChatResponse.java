/*
 * Result carries one Chat, a UserShort list and an ArrayList of ContentProviderOperation; unlike
 * the list responses, it has no paging counts.
 */
package ru.allazo.model.response;

import android.content.ContentProviderOperation;

import java.util.ArrayList;
import java.util.List;

import ru.allazo.model.Chat;
import ru.allazo.model.UserShort;

public class ChatResponse extends BaseResponse {

    public Result result;

    public class Result {
        public Chat chat;
        public List<UserShort> members;
        public ArrayList<ContentProviderOperation> batch;
    }
}
