/*
 * High-priority request job that sends the away action for one chat and parses the reply into
 * ChatMembersResponse, the same response type the enter and add-members jobs use.
 */
package ru.allazo.network.jobs;

import com.birbit.android.jobqueue.Params;

import retrofit2.Call;

import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.ChatMembersResponse;

public class PostChatAwayJob extends BaseRequestJob {

    private int chatId;

    public PostChatAwayJob(int chatId) {
        super(new Params(Priority.highPriority));
        this.chatId = chatId;
    }

    @Override
    protected Call<? extends BaseResponse> createCall() {
        return api.postChatAway(chatId);
    }

    @Override
    protected BaseResponse createResponse() {
        return new ChatMembersResponse();
    }

}
