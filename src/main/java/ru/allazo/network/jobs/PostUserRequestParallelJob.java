/*
 * Sends a friend request for a user id at high priority through the parallel request base job. The
 * id goes into requestParams in the constructor and is also kept in a field, because the
 * FriendResponse needs it. createResponse sets it on the new instance, and onResponseBody sets it
 * again on the body it is given.
 */
package ru.allazo.network.jobs;

import com.birbit.android.jobqueue.Params;

import retrofit2.Call;

import ru.allazo.model.response.BaseParallelResponse;
import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.FriendResponse;
import ru.allazo.model.response.UserRequestParallelResponse;

@SuppressWarnings("ALL")
public class PostUserRequestParallelJob extends BaseRequestParallelJob
{
    private int userId;

    public PostUserRequestParallelJob(int userId)
    {
        super(new Params(Priority.highPriority));
        this.userId = userId;
        // The id is sent as a decimal string; for example, 42 becomes "42".
        requestParams.put("user_id", String.valueOf(userId));
    }

    @Override
    protected Call<? extends BaseResponse> createRequestCall()
    {
        return api.postFriend(requestParams);
    }

    @Override
    protected BaseResponse createResponse()
    {
        FriendResponse response = new FriendResponse();
        response.userId = userId;
        return response;
    }

    @Override
    protected BaseParallelResponse createParallelResponse()
    {
        return new UserRequestParallelResponse();
    }

    @Override
    protected void onResponseBody(BaseResponse response)
    {
        FriendResponse baseResponse = (FriendResponse) response;
        baseResponse.userId = userId;
    }
}
