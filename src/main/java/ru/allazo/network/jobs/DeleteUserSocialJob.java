/*
 * Queues a high-priority request that unlinks a social login from the user. The login type picks
 * one of three unlink endpoints, each sent with parameters marked as a delete. After success, the
 * same type picks which local link flag is set to false. createCall and onSuccess keep matching
 * branches, so the cleared flag matches the request that was made.
 */
package ru.allazo.network.jobs;

import android.content.OperationApplicationException;
import android.os.RemoteException;

import com.birbit.android.jobqueue.Params;

import java.io.IOException;

import retrofit2.Call;

import ru.allazo.eventbus.GroupJobException;
import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.UserSocialResponse;
import ru.allazo.ui.user.UserParams;

public class DeleteUserSocialJob extends BaseRequestJob {

    private UserParams.LoginType loginType;

    public DeleteUserSocialJob(UserParams.LoginType loginType) {
        super(new Params(Priority.highPriority));
        requestParams.put("_method", "delete");
        this.loginType = loginType;
    }

    @Override
    protected Call<? extends BaseResponse> createCall() {
        // Comparison calls equals on loginType, so the field must be non-null by the time the call
        // is built.
        if (loginType.equals(UserParams.LoginType.Google)) {
            return api.deleteUserGoogle(requestParams);
        } else if (loginType.equals(UserParams.LoginType.Vk)) {
            return api.deleteUserVk(requestParams);
        } else if (loginType.equals(UserParams.LoginType.Facebook)) {
            return api.deleteUserFacebook(requestParams);
        }

        return null;
    }

    @Override
    protected BaseResponse createResponse() {
        return new UserSocialResponse();
    }

    @Override
    protected void onSuccess(BaseResponse response) throws RemoteException, OperationApplicationException,
            IOException, GroupJobException {
        // After a successful request, the matching local link flag is cleared. These branches
        // mirror createCall, so other login types change nothing.
        if (loginType.equals(UserParams.LoginType.Google)) {
            updateGoogleLink(false);
        } else if (loginType.equals(UserParams.LoginType.Vk)) {
            updateVkLink(false);
        } else if (loginType.equals(UserParams.LoginType.Facebook)) {
            updateFacebookLink(false);
        }
    }
}
