/*
 * Requests a filtered page of chats and, when the page is not empty, enriches the ChatsResponse
 * with member data. Each chat's users are normalized, and the source ids of private chats are
 * collected. Members are then fetched for the whole list, and online states only for the collected
 * private-chat ids.
 */
package ru.allazo.network.jobs;

import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.birbit.android.jobqueue.Params;

import java.io.IOException;

import retrofit2.Call;

import ru.allazo.eventbus.GroupJobException;
import ru.allazo.model.Chat;
import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.ChatsResponse;

/**
 * GetChatsSearchJob loads the user's chats along with their members
 * and members' online states
 */
public class GetChatsSearchJob extends BaseRequestJob {
    public GetChatsSearchJob(String search, boolean onlyActive, Integer limit, Integer offset) {
        super(new Params(Priority.highPriority));
        if (!TextUtils.isEmpty(search)) {
            requestParams.put("search", search);
        }
        // only_active is always sent, as "true" or "false", while search, limit and offset are
        // sent only when given.
        requestParams.put("only_active", String.valueOf(onlyActive));
        if (limit != null) {
            requestParams.put("limit", String.valueOf(limit));
        }
        if (offset != null) {
            requestParams.put("offset", String.valueOf(offset));
        }
    }

    @Override
    protected Call<? extends BaseResponse> createCall() {
        return api.getChats(requestParams);
    }

    @Override
    protected BaseResponse createResponse() {
        return new ChatsResponse();
    }

    @Override
    protected void onSuccess(BaseResponse response) throws RemoteException, OperationApplicationException, IOException, GroupJobException {
        ChatsResponse.Result result = ((ChatsResponse) response).result;
        // An empty page skips both extra api calls, so members and membersOnline are not assigned.
        if (result.items.size() > 0) {
            // Used as an int set: key and value are both the source id, so an id seen in two
            // private chats is stored once.
            SparseIntArray privateUserIds = new SparseIntArray();
            for (Chat chat : result.items) {
                JobUtils.normalizeChatUsers(chat);
                if (chat.getType().equals(Chat.Type.TYPE_PRIVATE.getValue())) {
                    privateUserIds.put(chat.getSource_id(), chat.getSource_id());
                }
            }
            result.members = JobUtils.fetchChatListUsers(api, result.items);
            result.membersOnline = JobUtils.fetchOnlineUsers(api, privateUserIds);
        }
    }
}
