/*
 * Changes the account password by sending the old and new values to api.postUserChangePassword and
 * reading the reply as a UserConfirmPasswordResponse.
 */
package ru.allazo.network.jobs;

import android.content.OperationApplicationException;
import android.os.RemoteException;

import com.birbit.android.jobqueue.Params;

import java.io.IOException;

import retrofit2.Call;

import ru.allazo.eventbus.GroupJobException;
import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.UserConfirmPasswordResponse;

public class PostUserChangePasswordJob extends BaseRequestJob {

    private String oldPassword;
    private String newPassword;

    public PostUserChangePasswordJob(String oldPassword, String newPassword) {
        super(new Params(Priority.highPriority));
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }

    @Override
    protected Call<? extends BaseResponse> createCall() {
        return api.postUserChangePassword(oldPassword, newPassword);
    }

    @Override
    protected BaseResponse createResponse() {
        return new UserConfirmPasswordResponse();
    }

    /**
     * Reads nothing from the response and skips the base onSuccess; marking the account as having
     * a password is the whole success handling.
     */
    @Override
    protected void onSuccess(BaseResponse response) throws RemoteException, OperationApplicationException, IOException, GroupJobException {
        markHasPassword();
    }


}
