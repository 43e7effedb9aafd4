/*
 * High-priority request job that sets the do-not-disturb value for one chat, parsing the reply
 * into ChatSettingsResponse.
 */
package ru.allazo.network.jobs;

import android.support.annotation.NonNull;

import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;

import retrofit2.Call;

import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.ChatSettingsResponse;

public class PostChatDoNotDisturbJob extends BaseRequestJob {

    private int chatId;
    private int doNotDisturb;

    public PostChatDoNotDisturbJob(int chatId, int doNotDisturb) {
        super(new Params(Priority.highPriority));
        this.chatId = chatId;
        this.doNotDisturb = doNotDisturb;
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(@NonNull Throwable throwable, int runCount, int maxRunCount) {
        // Runs on every failed attempt, not just the last: a fresh ChatSettingsResponse is passed
        // to handleError with the throwable, then the base class decides whether to retry.
        handleError(new ChatSettingsResponse(), throwable);
        return super.shouldReRunOnThrowable(throwable, runCount, maxRunCount);
    }

    @Override
    protected Call<? extends BaseResponse> createCall() {
        return api.postChatDoNotDisturb(chatId, doNotDisturb);
    }

    @Override
    protected BaseResponse createResponse() {
        return new ChatSettingsResponse();
    }

}
