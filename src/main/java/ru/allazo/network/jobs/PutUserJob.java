/*
 * Updates the user profile on the server with chosen fields and a put method-override entry. The
 * id comes from the user object when the call is built. On success, the user returned by the
 * server is handed to the base job's updateUser, so local state follows the server's copy rather
 * than the object that was sent.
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

public class PutUserJob extends BaseRequestJob {
    private User user;

    public PutUserJob(User user, User.Params[] params) {
        super(new Params(Priority.highPriority));
        this.user = user;
        // Only the fields listed in params are put into the map.
        requestParams = user.getMapRequest(params);
        requestParams.put("_method", "put");
    }

    @Override
    protected Call<? extends BaseResponse> createCall() {
        return api.putUser(user.getId(), requestParams);
    }

    @Override
    protected BaseResponse createResponse() {
        return new UserResponse();
    }

    @Override
    protected void onSuccess(BaseResponse response) throws RemoteException, OperationApplicationException, IOException, GroupJobException {
        // The cast holds because createResponse supplies a UserResponse for this job.
        updateUser(((UserResponse) response).result.user);
    }
}
