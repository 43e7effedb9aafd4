/*
 * Queues a high-priority request that takes one user off the black list. It sends the user id with
 * parameters marked as a delete, with a UserResponse as the result object.
 */
package ru.allazo.network.jobs;

import com.birbit.android.jobqueue.Params;

import retrofit2.Call;

import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.UserResponse;

public class DeleteUserBlackListJob extends BaseRequestJob {

    private Integer userId;

    public DeleteUserBlackListJob(Integer userId) {
        super(new Params(Priority.highPriority));
        this.userId = userId;
        requestParams.put("_method", "delete");
    }

    @Override
    protected Call<? extends BaseResponse> createCall() {
        // No local change follows this request within the job.
        return api.deleteUserBlackList(userId, requestParams);
    }

    @Override
    protected BaseResponse createResponse() {
        return new UserResponse();
    }

}
