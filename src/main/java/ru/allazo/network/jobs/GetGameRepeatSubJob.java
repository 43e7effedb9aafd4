package ru.allazo.network.jobs;

import android.content.OperationApplicationException;
import android.os.RemoteException;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

import retrofit2.Call;

import ru.allazo.eventbus.GroupJobException;
import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.GameRepeatResponse;

/**
 * Fetches one game repeat by id and fills in its activity from local data once the request
 * succeeds.
 */
public class GetGameRepeatSubJob extends BaseParallelSubRequestJob {

    private Integer gameRepeatId;

    GetGameRepeatSubJob(int gameRepeatId, CountDownLatch latch, BaseParallelRequestJob.OnRequestCallback callback) {
        super(latch, callback);
        this.gameRepeatId = gameRepeatId;
    }

    @Override
    protected Call<? extends BaseResponse> createCall() {
        return api.getGameRepeat(gameRepeatId);
    }

    @Override
    protected BaseResponse createResponse() {
        return new GameRepeatResponse();
    }

    @Override
    protected void onSuccess(BaseResponse baseResponse) throws RemoteException, OperationApplicationException, IOException, GroupJobException {
        GameRepeatResponse response = (GameRepeatResponse) baseResponse;
        // The repeat is filled in before the parent merges the games result into this response.
        JobUtils.fillGameRepeat(response.result.game_repeat);
    }
}
