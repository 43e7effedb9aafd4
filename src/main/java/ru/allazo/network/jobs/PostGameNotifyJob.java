/*
 * Queues a high-priority request that posts a notify call for game gameId; it sends nothing beyond
 * that id and reads the reply as a GameNotifyResponse.
 */
package ru.allazo.network.jobs;

import com.birbit.android.jobqueue.Params;

import retrofit2.Call;

import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.GameNotifyResponse;

public class PostGameNotifyJob extends BaseRequestJob {

    private int gameId;

    public PostGameNotifyJob(int gameId) {
        super(new Params(Priority.highPriority));
        this.gameId = gameId;
    }

    @Override
    protected Call<? extends BaseResponse> createCall() {
        return api.postGameNotify(gameId);
    }

    @Override
    protected BaseResponse createResponse() {
        return new GameNotifyResponse();
    }
}
