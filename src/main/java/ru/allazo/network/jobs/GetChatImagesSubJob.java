/*
 * Sub-request that GetChatJob runs next to GetChatSubJob. It fetches image-format messages of one
 * chat and reports through the latch and callback handed in by the parent.
 */
package ru.allazo.network.jobs;

import java.util.concurrent.CountDownLatch;

import retrofit2.Call;

import ru.allazo.model.ChatMessage;
import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.ChatMessagesResponse;

public class GetChatImagesSubJob extends BaseParallelSubRequestJob {
    private Integer chatId;

    GetChatImagesSubJob(CountDownLatch latch,
                        BaseParallelRequestJob.OnRequestCallback callback, Integer chatId) {
        super(latch, callback);
        this.chatId = chatId;
        // Fixed filter: only image messages, at most 50 per request. GetChatJob reads the total
        // count from the response separately, so it can exceed 50.
        requestParams.put("format", ChatMessage.Format.FORMAT_IMAGE.getValue());
        requestParams.put("limit", String.valueOf(50));
    }

    @Override
    protected Call<? extends BaseResponse> createCall() {
        return api.getChatMessages(chatId, requestParams);
    }

    @Override
    protected BaseResponse createResponse() {
        return new ChatMessagesResponse();
    }
}
