/*
 * High-priority request job that sends the enter action for one chat and parses the reply into
 * ChatMembersResponse.
 */
package ru.allazo.network.jobs;

import com.birbit.android.jobqueue.Params;

import retrofit2.Call;

import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.ChatMembersResponse;

public class PostChatEnterJob extends BaseRequestJob {

    private int chatId;

    public PostChatEnterJob(int chatId) {
        super(new Params(Priority.highPriority));
        this.chatId = chatId;
    }

    @Override
    protected Call<? extends BaseResponse> createCall() {
        return api.postChatEnter(chatId);
    }

    @Override
    protected BaseResponse createResponse() {
        return new ChatMembersResponse();
    }

}
