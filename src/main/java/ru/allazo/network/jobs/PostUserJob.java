/*
 * Creates a user account at high priority from a User's fields plus a temporary token. On success
 * it stores the returned user and token together as the session.
 */
package ru.allazo.network.jobs;

import android.content.OperationApplicationException;
import android.os.RemoteException;

import com.birbit.android.jobqueue.Params;

import java.io.IOException;

import retrofit2.Call;

import ru.allazo.eventbus.GroupJobException;
import ru.allazo.model.User;
import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.UserResponse;

@SuppressWarnings("ALL")
public class PostUserJob extends BaseRequestJob
{
    public PostUserJob(User user, String tempToken, User.Params[] params)
    {
        super(new Params(Priority.highPriority));
        // The map comes from the User for the given params, and temp_token is then added to it,
        // replacing any temp_token entry already there.
        requestParams = user.getMapRequest(params);
        requestParams.put("temp_token", tempToken);
    }

    @Override
    protected Call<? extends BaseResponse> createCall()
    {
        return api.postUser(requestParams);
    }

    @Override
    protected BaseResponse createResponse()
    {
        return new UserResponse();
    }

    @Override
    protected void onSuccess(BaseResponse response) throws RemoteException, OperationApplicationException, IOException,
            GroupJobException
    {
        UserResponse userResponse = (UserResponse) response;
        // The cast matches the UserResponse built in createResponse; the user and token are saved
        // in a single call.
        updateUserSession(userResponse.result.user, userResponse.result.token);
    }
}
