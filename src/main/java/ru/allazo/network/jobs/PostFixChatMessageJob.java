/*
 * High-priority request job that asks the server to fix one message in a chat and parses the reply
 * into ChatMessageFixResponse.
 */
package ru.allazo.network.jobs;

import com.birbit.android.jobqueue.Params;

import retrofit2.Call;

import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.ChatMessageFixResponse;

public class PostFixChatMessageJob extends BaseRequestJob {

    private int chatId;

    private int messageId;

    public PostFixChatMessageJob(int chatId, int messageId) {
        super(new Params(Priority.highPriority));

        this.chatId = chatId;
        this.messageId = messageId;
    }

    @Override
    protected Call<? extends BaseResponse> createCall() {
        // requestParams is passed through as is; this class adds nothing to it.
        return api.putFixChatMessage(chatId, messageId, requestParams);
    }

    @Override
    protected BaseResponse createResponse() {
        return new ChatMessageFixResponse();
    }

}
