/*
 * Requests a page of one chat's messages with optional format, limit and offset filters and
 * returns a ChatMessagesResponse. When withMembers is set, onSuccess also resolves the users
 * behind the returned messages through the api and stores them in result.members.
 */
package ru.allazo.network.jobs;

import android.content.OperationApplicationException;
import android.os.RemoteException;

import com.birbit.android.jobqueue.Params;

import java.io.IOException;

import retrofit2.Call;

import ru.allazo.eventbus.GroupJobException;
import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.ChatMessagesResponse;

public class GetChatMessagesJob extends BaseRequestJob {
    private int chatId;
    private boolean withMembers;

    public GetChatMessagesJob(int chatId, String format, boolean withMembers, Integer limit, Integer offset) {
        super(new Params(Priority.highPriority));
        this.chatId = chatId;
        this.withMembers = withMembers;
        // Null filters are left out of requestParams, so only the given ones are sent.
        if (format != null) {
            requestParams.put("format", format);
        }
        if (limit != null) {
            requestParams.put("limit", String.valueOf(limit));
        }
        if (offset != null) {
            requestParams.put("offset", String.valueOf(offset));
        }
    }

    @Override
    protected Call<? extends BaseResponse> createCall() {
        return api.getChatMessages(chatId, requestParams);
    }

    @Override
    protected BaseResponse createResponse() {
        return new ChatMessagesResponse();
    }

    @Override
    protected void onSuccess(BaseResponse response) throws RemoteException, OperationApplicationException, IOException, GroupJobException {
        // Without withMembers no extra api call is made. Any exception from fetchChatMessagesUsers
        // propagates out of onSuccess.
        if (withMembers) {
            ChatMessagesResponse chatMessagesResponse = ((ChatMessagesResponse) response);
            chatMessagesResponse.result.members = JobUtils.fetchChatMessagesUsers(api, chatMessagesResponse.result.items);
        }
    }
}
