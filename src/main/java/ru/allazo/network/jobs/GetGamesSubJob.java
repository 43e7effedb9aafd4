/*
 * Runs a games request as a sub job of a parallel parent, sharing its latch and reporting through
 * its callback, narrowed by status and game repeat.
 */
package ru.allazo.network.jobs;

import android.text.TextUtils;

import java.util.concurrent.CountDownLatch;

import retrofit2.Call;

import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.GamesResponse;

public class GetGamesSubJob extends BaseParallelSubRequestJob {
    GetGamesSubJob(Integer gameRepeatId, String filterQuery, CountDownLatch latch, BaseParallelRequestJob.OnRequestCallback callback) {
        super(latch, callback);
        if (!TextUtils.isEmpty(filterQuery)) {
            requestParams.put("status", filterQuery);
        }

        // Null, zero or negative ids add no repeat parameter. If the status is also empty, the
        // request goes out with no parameters.
        if (gameRepeatId != null && gameRepeatId > 0) {
            requestParams.put("game_repeat_id", String.valueOf(gameRepeatId));
        }
    }

    @Override
    protected Call<? extends BaseResponse> createCall() {
        return api.getGames(requestParams);
    }

    @Override
    protected BaseResponse createResponse() {
        return new GamesResponse();
    }
}
