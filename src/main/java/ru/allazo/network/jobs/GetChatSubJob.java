/*
 * Main request of GetChatJob: it fetches one chat by id and reports through the shared latch and
 * callback. On success the chat's users are normalized and the chat is saved through JobUtils.
 */
package ru.allazo.network.jobs;

import android.content.OperationApplicationException;
import android.os.RemoteException;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

import retrofit2.Call;

import ru.allazo.eventbus.GroupJobException;
import ru.allazo.model.Chat;
import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.ChatResponse;

public class GetChatSubJob extends BaseParallelSubRequestJob {
    private Integer chatId;

    GetChatSubJob(CountDownLatch latch, BaseParallelRequestJob.OnRequestCallback callback,
                  Integer chatId) {
        super(latch, callback);
        this.chatId = chatId;
    }

    @Override
    protected Call<? extends BaseResponse> createCall() {
        return api.getChat(chatId);
    }

    @Override
    protected BaseResponse createResponse() {
        return new ChatResponse();
    }

    @Override
    protected void onSuccess(BaseResponse response) throws RemoteException, OperationApplicationException, IOException, GroupJobException {
        Chat chat = ((ChatResponse) response).result.chat;
        // Normalizing before saving means the stored copy holds the normalized users.
        // GetChatJob.mergeResponses later adds photos to this same object.
        JobUtils.normalizeChatUsers(chat);
        JobUtils.saveChat(chat);
    }
}
