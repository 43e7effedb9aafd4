/*
 * Result adds paging counts to a Chat list, two UserShort lists named membersOnline and members,
 * and an ArrayList of ContentProviderOperation, the argument type of ContentResolver.applyBatch.
 */
package ru.allazo.model.response;

import android.content.ContentProviderOperation;

import java.util.ArrayList;
import java.util.List;

import ru.allazo.model.Chat;
import ru.allazo.model.UserShort;

public class ChatsResponse extends BaseResponse {

    public Result result;

    public class Result extends BaseCollectionResult {
        public List<Chat> items;
        public List<UserShort> membersOnline;
        public List<UserShort> members;
        public ArrayList<ContentProviderOperation> batch;
    }

}
