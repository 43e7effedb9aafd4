/*
 * Changes the account email. The new address and the password go to api.postUserChangeEmail, and
 * on success the address from the reply is stored through updateEmail.
 */
package ru.allazo.network.jobs;

import android.content.OperationApplicationException;
import android.os.RemoteException;

import com.birbit.android.jobqueue.Params;

import java.io.IOException;

import retrofit2.Call;

import ru.allazo.eventbus.GroupJobException;
import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.UserConfirmEmailResponse;

public class PostUserChangeEmailJob extends BaseRequestJob {

    private String email;
    private String password;

    public PostUserChangeEmailJob(String email, String password) {
        super(new Params(Priority.highPriority));
        this.email = email;
        this.password = password;
    }

    @Override
    protected Call<? extends BaseResponse> createCall() {
        return api.postUserChangeEmail(email, password);
    }

    @Override
    protected BaseResponse createResponse() {
        return new UserConfirmEmailResponse();
    }

    /**
     * Stores the email the server returns, not the one passed to the constructor, so the saved
     * value matches the server's. The base onSuccess is not called.
     */
    @Override
    protected void onSuccess(BaseResponse response) throws RemoteException, OperationApplicationException, IOException, GroupJobException {
        UserConfirmEmailResponse emailResponse = (UserConfirmEmailResponse) response;

        // сохраним email
        updateEmail(emailResponse.result.email);
    }


}
