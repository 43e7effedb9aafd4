/*
 * Sets a new password for a login at high priority. On success the returned user and token become
 * the session, as after a login. Unlike PostUserLoginJob, it makes no requestCityIfMissing call.
 */
package ru.allazo.network.jobs;

import android.content.OperationApplicationException;
import android.os.RemoteException;

import com.birbit.android.jobqueue.Params;

import java.io.IOException;

import retrofit2.Call;

import ru.allazo.eventbus.GroupJobException;
import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.UserResponse;

@SuppressWarnings("ALL")
public class PostUserResetPasswordJob extends BaseRequestJob
{
    private String login;

    private String password;

    public PostUserResetPasswordJob(String login, String password)
    {
        super(new Params(Priority.highPriority));
        this.login = login;
        this.password = password;
    }

    @Override
    protected Call<? extends BaseResponse> createCall()
    {
        return api.postUserResetPassword(login, password);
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
        // The session is replaced with the user and token from the server's result.
        updateUserSession(userResponse.result.user, userResponse.result.token);
    }
}
