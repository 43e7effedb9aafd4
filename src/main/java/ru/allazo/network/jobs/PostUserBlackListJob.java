/*
 * Queues a high-priority request that posts user userId to the black list and reads the reply as a
 * UserResponse. userId is a boxed Integer passed through unchanged.
 */
package ru.allazo.network.jobs;

import com.birbit.android.jobqueue.Params;

import retrofit2.Call;

import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.UserResponse;

public class PostUserBlackListJob extends BaseRequestJob {

    private Integer userId;

    public PostUserBlackListJob(Integer userId) {
        super(new Params(Priority.highPriority));
        this.userId = userId;
    }

    @Override
    protected Call<? extends BaseResponse> createCall() {
        return api.postUserBlackList(userId);
    }

    @Override
    protected BaseResponse createResponse() {
        return new UserResponse();
    }

}
