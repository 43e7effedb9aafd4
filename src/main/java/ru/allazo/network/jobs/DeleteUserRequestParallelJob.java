/*
 * Queues a high-priority parallel request that deletes a user request by user id, reusing the
 * delete-friend endpoint. The user id is kept on the FriendResponse both at creation and in
 * onResponseBody, and a UserRequestParallelResponse serves as the parallel result object.
 */
package ru.allazo.network.jobs;

import com.birbit.android.jobqueue.Params;

import retrofit2.Call;

import ru.allazo.model.response.BaseParallelResponse;
import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.FriendResponse;
import ru.allazo.model.response.UserRequestParallelResponse;

public class DeleteUserRequestParallelJob extends BaseRequestParallelJob {

    private int userId;

    public DeleteUserRequestParallelJob(int userId) {
        super(new Params(Priority.highPriority));
        this.userId = userId;
        requestParams.put("_method", "delete");
    }

    @Override
    protected Call<? extends BaseResponse> createRequestCall() {
        // Same endpoint and parameters as DeleteFriendJob; only the job type and response handling
        // differ.
        return api.deleteFriend(userId, requestParams);
    }

    @Override
    protected BaseResponse createResponse() {
        FriendResponse response = new FriendResponse();
        response.userId = userId;
        return response;
    }

    @Override
    protected BaseParallelResponse createParallelResponse() {
        return new UserRequestParallelResponse();
    }

    @Override
    protected void onResponseBody(BaseResponse response) {
        ((FriendResponse) response).userId = userId;
    }

}
