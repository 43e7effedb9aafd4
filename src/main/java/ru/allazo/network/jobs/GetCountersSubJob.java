/*
 * Parallel sub-request that fetches one user's friends, games and groups counters as a
 * CounterResponse. It reports through the latch and callback given by its parent job.
 */
package ru.allazo.network.jobs;

import java.util.concurrent.CountDownLatch;

import retrofit2.Call;

import ru.allazo.model.Counter;
import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.CounterResponse;

public class GetCountersSubJob extends BaseParallelSubRequestJob {

    GetCountersSubJob(int userId, CountDownLatch latch, BaseParallelRequestJob.OnRequestCallback callback) {
        super(latch, callback);

        requestParams.put("user_id", String.valueOf(userId));
        // The types go as one comma-separated value, in the order FRIENDS, GAMES, GROUPS.
        requestParams.put("counter_types", Counter.Type.FRIENDS.getValue() + "," + Counter.Type.GAMES.getValue() +
                "," + Counter.Type.GROUPS.getValue());
    }

    @Override
    protected Call<? extends BaseResponse> createCall() {
        return api.getCounters(requestParams);
    }

    @Override
    protected BaseResponse createResponse() {
        return new CounterResponse();
    }
}
