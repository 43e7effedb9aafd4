/*
 * Queues a high-priority delete request against the fix-chat-message endpoint for one chat and
 * message id. It does no local work after the request.
 */
package ru.allazo.network.jobs;

import com.birbit.android.jobqueue.Params;

import retrofit2.Call;

import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.ChatMessageFixResponse;

public class DeleteFixChatMessageJob extends BaseRequestJob {

    private int chatId;
    private int messageId;

    public DeleteFixChatMessageJob(int chatId, int messageId) {
        super(new Params(Priority.highPriority));
        this.chatId = chatId;
        this.messageId = messageId;
        requestParams.put("_method", "delete");
    }

    @Override
    protected Call<? extends BaseResponse> createCall() {
        // The call goes to the put endpoint, so the delete intent rides only in requestParams.
        return api.putFixChatMessage(chatId, messageId, requestParams);
    }

    @Override
    protected BaseResponse createResponse() {
        return new ChatMessageFixResponse();
    }
}
