/*
 * Deletes a chat by calling api.putChat with "_method" set to "delete". After a successful
 * response it removes the chat locally. BaseRequestJob handles HTTP errors and thrown errors,
 * using ChatResponse as the empty response.
 */
package ru.allazo.network.jobs;

import android.content.OperationApplicationException;
import android.os.RemoteException;

import com.birbit.android.jobqueue.Params;

import retrofit2.Call;

import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.ChatResponse;

/**
 * Создание новой задачи для удаления чата.
 */
public class DeleteChatJob extends BaseRequestJob {

    private int chatId;

    public DeleteChatJob(int chatId) {
        super(new Params(Priority.highPriority));
        this.chatId = chatId;
        requestParams.put("_method", "delete");
    }

    @Override
    protected Call<? extends BaseResponse> createCall() {
        return api.putChat(chatId, requestParams);
    }

    @Override
    protected BaseResponse createResponse() {
        return new ChatResponse();
    }

    /**
     * Runs only when the body reports success, and before handleRetrofitResponse. If
     * JobUtils.deleteChat throws, the response is not handled and the error goes to
     * shouldReRunOnThrowable.
     */
    @Override
    protected void onSuccess(BaseResponse response) throws RemoteException, OperationApplicationException {
        JobUtils.deleteChat(chatId);
    }
}
