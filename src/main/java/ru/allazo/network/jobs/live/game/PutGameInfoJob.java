/*
 * Sends a game's info text to the server and reports the reply into the LiveData passed in. The
 * constructor puts "_method" set to "put" and the info into params. nextJobId sends those params
 * with the stored game id through api.putGames. A fresh GameResponse is the error value posted on
 * HTTP or network failure.
 */
package ru.allazo.network.jobs.live.game;

import android.arch.lifecycle.MutableLiveData;

import com.birbit.android.jobqueue.Params;

import retrofit2.Call;

import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.GameResponse;
import ru.allazo.network.jobs.Priority;
import ru.allazo.network.jobs.live.BaseLiveRequestJob;

public class PutGameInfoJob extends BaseLiveRequestJob {

    private int gameId;

    public PutGameInfoJob(MutableLiveData<GameResponse> liveData, int gameId, String info) {
        super(new Params(Priority.highPriority), liveData);
        this.gameId = gameId;

        params.put("_method", "put");
        // A null info is sent as an empty string, so the info parameter is present in every
        // request.
        params.put("info", info != null ? info : "");
    }

    @Override
    protected Call<? extends BaseResponse> nextJobId() {
        return api.putGames(gameId, params);
    }

    @Override
    protected BaseResponse createErrorResponse() {
        return new GameResponse();
    }
}
