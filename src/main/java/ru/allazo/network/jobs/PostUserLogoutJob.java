/*
 * Logs the user out with urgentPriority, the highest of the Priority values, so the queue can run
 * it ahead of high- and low-priority jobs. The onSuccess hook clears the local session through
 * clearSession.
 */
package ru.allazo.network.jobs;

import android.content.OperationApplicationException;
import android.os.RemoteException;

import com.birbit.android.jobqueue.Params;

import java.io.IOException;

import retrofit2.Call;

import ru.allazo.eventbus.GroupJobException;
import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.UserLogoutResponse;

@SuppressWarnings("ALL")
public class PostUserLogoutJob extends BaseRequestJob
{
    public PostUserLogoutJob()
    {
        super(new Params(Priority.urgentPriority));
    }

    @Override
    protected Call<? extends BaseResponse> createCall()
    {
        return api.postUserLogout();
    }

    @Override
    protected BaseResponse createResponse()
    {
        return new UserLogoutResponse();
    }

    @Override
    protected void onSuccess(BaseResponse response) throws RemoteException, OperationApplicationException, IOException,
            GroupJobException
    {
        clearSession();
    }
}
