/*
 * Logs in with a login and password at high priority. On success it saves the returned user and
 * token as the session, then calls requestCityIfMissing for that same user.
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
public class PostUserLoginJob extends BaseRequestJob
{
    private String login;

    private String password;

    public PostUserLoginJob(String login, String password)
    {
        super(new Params(Priority.highPriority));
        this.login = login;
        this.password = password;
    }

    @Override
    protected Call<? extends BaseResponse> createCall()
    {
        return api.postUserLogin(login, password);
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
        // The session is stored first and the city check runs afterwards, both on the user object
        // from the response.
        updateUserSession(userResponse.result.user, userResponse.result.token);
        requestCityIfMissing(userResponse.result.user);
    }
}
