/*
 * Updates a chat at high priority by sending the chosen chat fields as a form with _method set to
 * "put", addressed by the chat's id. On success, JobUtils first normalizes the users of the chat
 * from the response and then saves it.
 */
package ru.allazo.network.jobs;

import android.content.OperationApplicationException;
import android.os.RemoteException;

import com.birbit.android.jobqueue.Params;

import java.io.IOException;

import retrofit2.Call;

import ru.allazo.eventbus.GroupJobException;
import ru.allazo.model.Chat;
import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.ChatResponse;

@SuppressWarnings("ALL")
public class PutChatJob extends BaseRequestJob
{
    private Chat chat;

    public PutChatJob(Chat chat, Chat.Params[] params)
    {
        super(new Params(Priority.highPriority));
        this.chat = chat;
        requestParams = chat.getMapRequest(params);
        // Added after the field map is built, so it overrides any field named _method.
        requestParams.put("_method", "put");
    }

    @Override
    protected Call<? extends BaseResponse> createCall()
    {
        return api.putChat(chat.getId(), requestParams);
    }

    @Override
    protected BaseResponse createResponse()
    {
        return new ChatResponse();
    }

    @Override
    protected void onSuccess(BaseResponse response) throws RemoteException, OperationApplicationException, IOException,
            GroupJobException
    {
        ChatResponse chatResponse = (ChatResponse) response;
        // This local shadows the field, so the chat that is saved is the server's copy, not the
        // one given to the constructor.
        Chat chat = chatResponse.result.chat;
        JobUtils.normalizeChatUsers(chat);
        JobUtils.saveChat(chat);
    }
}
