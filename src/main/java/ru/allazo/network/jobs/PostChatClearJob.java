/*
 * High-priority request job that asks the server to clear one chat and posts the resulting
 * response. One error case is turned into a local deletion reported as success.
 */
package ru.allazo.network.jobs;

import android.content.OperationApplicationException;
import android.os.RemoteException;

import com.birbit.android.jobqueue.Params;

import okhttp3.Response;

import retrofit2.Call;

import ru.allazo.Preferences;
import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.ChatClearResponse;

public class PostChatClearJob extends BaseRequestJob {

    private int chatId;

    public PostChatClearJob(int chatId) {
        super(new Params(Priority.highPriority));
        this.chatId = chatId;
    }

    @Override
    protected Call<? extends BaseResponse> createCall() {
        return api.postChatClear(chatId);
    }

    @Override
    protected BaseResponse createResponse() {
        return new ChatClearResponse();
    }

    @Override
    void handleResponse(BaseResponse response, Response rawResponse) throws RemoteException, OperationApplicationException {
        // When the HTTP error maps to type 5 and a user id above 0 is stored, the chat is deleted
        // locally and the response is rewritten as a success with no error, so listeners treat it
        // as cleared.
        if (handleHttpError(response, rawResponse).getType() == 5 && Preferences.getUserId(context) > 0) {
            JobUtils.deleteChat(chatId);

            response.success = true;
            response.setErrorNoResponse(null);
        }

        // Posted sticky in every case, whether the response succeeded, was rewritten above, or
        // still carries an error.
        eventBus.postSticky(response);
    }

}
