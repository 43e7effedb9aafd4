/*
 * Fetches the user record itself as the main job of GetUserJob's parallel request, using the latch
 * and callback the parent passes in. It does no extra processing after success.
 */
package ru.allazo.network.jobs;

import java.util.concurrent.CountDownLatch;

import retrofit2.Call;

import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.UserResponse;

public class GetUserSubJob extends BaseParallelSubRequestJob {

    private Integer userId;

    GetUserSubJob(int userId, CountDownLatch latch, BaseParallelRequestJob.OnRequestCallback callback) {
        super(latch, callback);

        this.userId = userId;
    }

    @Override
    protected Call<? extends BaseResponse> createCall() {
        return api.getUser(userId);
    }

    @Override
    protected BaseResponse createResponse() {
        return new UserResponse();
    }
}
