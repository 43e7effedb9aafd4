/*
 * Sub request of a parallel job that shares the parent's CountDownLatch and reports through the
 * parent's callback. Its three overrides supply the game call, the empty response to fill and the
 * step that runs after success.
 */
package ru.allazo.network.jobs;

import android.content.OperationApplicationException;
import android.os.RemoteException;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

import retrofit2.Call;

import ru.allazo.eventbus.GroupJobException;
import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.GameResponse;

/**
 * Fetches one game by id and key and fills in its local details once the request succeeds.
 */
public class GetGameSubJob extends BaseParallelSubRequestJob {
    private int gameId;
    /**
     * Sent together with gameId in the same getGame call.
     */
    private String gameKey;

    GetGameSubJob(int id, String key, CountDownLatch latch, BaseParallelRequestJob.OnRequestCallback callback) {
        super(latch, callback);
        gameId = id;
        gameKey = key;
    }

    @Override
    protected Call<? extends BaseResponse> createCall() {
        return api.getGame(gameId, gameKey);
    }

    @Override
    protected BaseResponse createResponse() {
        return new GameResponse();
    }

    @Override
    protected void onSuccess(BaseResponse baseResponse) throws RemoteException, OperationApplicationException, IOException, GroupJobException {
        GameResponse response = (GameResponse)baseResponse;
        // The game filled here is the one parsed into this response.
        JobUtils.fillGame(response.result.game);
    }
}
