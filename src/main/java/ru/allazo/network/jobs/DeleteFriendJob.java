/*
 * Queues a high-priority delete request for one friend by user id. Once it succeeds, it writes
 * that id into the FriendResponse so the response carries the user it concerns.
 */
package ru.allazo.network.jobs;

import android.content.OperationApplicationException;
import android.os.RemoteException;

import com.birbit.android.jobqueue.Params;

import java.io.IOException;

import retrofit2.Call;

import ru.allazo.eventbus.GroupJobException;
import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.FriendResponse;

public class DeleteFriendJob extends BaseRequestJob {

    private int userId;

    public DeleteFriendJob(int userId) {
        super(new Params(Priority.highPriority));
        this.userId = userId;
        requestParams.put("_method", "delete");
    }

    @Override
    protected Call<? extends BaseResponse> createCall() {
        return api.deleteFriend(userId, requestParams);
    }

    @Override
    protected BaseResponse createResponse() {
        return new FriendResponse();
    }

    @Override
    protected void onSuccess(BaseResponse response) throws RemoteException, OperationApplicationException,
            IOException, GroupJobException {
        // The cast holds because createResponse builds a FriendResponse. The id comes from the
        // job's own field, so after success it matches the requested user regardless of the reply.
        FriendResponse friendResponse = (FriendResponse) response;
        friendResponse.userId = userId;
    }

}
