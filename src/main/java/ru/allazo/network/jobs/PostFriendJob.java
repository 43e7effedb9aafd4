/*
 * High-priority request job that sends a friend request for one user and attaches that user's id
 * to the parsed FriendResponse.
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

public class PostFriendJob extends BaseRequestJob {

    private int userId;

    public PostFriendJob(int userId) {
        super(new Params(Priority.highPriority));

        this.userId = userId;

        // The id is kept in a field and also put into the request parameters as user_id.
        requestParams.put("user_id", String.valueOf(userId));
    }

    @Override
    protected Call<? extends BaseResponse> createCall() {
        return api.postFriend(requestParams);
    }

    @Override
    protected BaseResponse createResponse() {
        return new FriendResponse();
    }

    /**
     * The user id is copied onto the response, so whoever receives it knows which user the request
     * concerned.
     */
    @Override
    protected void onSuccess(BaseResponse response) throws RemoteException, OperationApplicationException, IOException, GroupJobException {
        ((FriendResponse) response).userId = userId;
    }

}
