/*
 * Queues a high-priority request that deletes one chat message, for all participants or not. After
 * the request succeeds, it removes the same message from local storage by chat and message id.
 */
package ru.allazo.network.jobs;

import android.content.OperationApplicationException;
import android.os.RemoteException;

import com.birbit.android.jobqueue.Params;

import retrofit2.Call;

import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.ChatMessageDeleteResponse;

public class DeleteChatMessageJob extends BaseRequestJob {

    private int chatId;
    private int messageId;

    public DeleteChatMessageJob(int chatId, int messageId, boolean forAll) {
        super(new Params(Priority.highPriority));
        this.chatId = chatId;
        this.messageId = messageId;
        requestParams.put("_method", "delete");
        // forAll is sent as the text true or false under the for_all key.
        requestParams.put("for_all", String.valueOf(forAll));
    }

    @Override
    protected Call<? extends BaseResponse> createCall() {
        return api.deleteChatMessage(chatId, messageId, requestParams);
    }

    @Override
    protected BaseResponse createResponse() {
        return new ChatMessageDeleteResponse();
    }

    @Override
    protected void onSuccess(BaseResponse response) throws RemoteException, OperationApplicationException {
        // The local delete uses the ids kept from construction, not anything read from the
        // response.
        JobUtils.deleteChatMessage(chatId, messageId);
    }
}
