/*
 * Sends the request that turns off do-not-disturb for one chat. It passes "_method" = "delete"
 * beside the chat id. BaseRequestJob handles the result, using ChatSettingsResponse as the empty
 * response for HTTP and thrown errors.
 */
package ru.allazo.network.jobs;

import com.birbit.android.jobqueue.Params;

import retrofit2.Call;

import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.ChatSettingsResponse;

/**
 * Создание новой задачи для выключения do not disturb для чата
 */
public class DeleteChatDoNotDisturbJob extends BaseRequestJob {

    private int chatId;

    public DeleteChatDoNotDisturbJob(int chatId) {
        super(new Params(Priority.highPriority));
        this.chatId = chatId;
        requestParams.put("_method", "delete");
    }

    @Override
    protected Call<? extends BaseResponse> createCall() {
        return api.deleteChatDoNotDisturb(chatId, requestParams);
    }

    @Override
    protected BaseResponse createResponse() {
        return new ChatSettingsResponse();
    }
}
