/*
 * Sends a phone number and code to confirm a phone change at high priority, and on success stores
 * the phone number the server returns. Before the request runs, onRun starts the Play services SMS
 * retriever and then hands over to the base job's own run logic.
 */
package ru.allazo.network.jobs;

import android.content.OperationApplicationException;
import android.os.RemoteException;

import com.birbit.android.jobqueue.Params;
import com.google.android.gms.auth.api.phone.SmsRetriever;

import java.io.IOException;

import retrofit2.Call;

import ru.allazo.eventbus.GroupJobException;
import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.UserConfirmPhoneResponse;

@SuppressWarnings("ALL")
public class PostUserChangePhoneConfirmPhoneJob extends BaseRequestJob
{
    private String phone;

    private String code;

    public PostUserChangePhoneConfirmPhoneJob(String phone, String code)
    {
        super(new Params(Priority.highPriority));
        this.phone = phone;
        this.code = code;
    }

    @Override
    public void onRun() throws Throwable
    {
        // The retriever is started before super.onRun() issues the request, so it is already
        // active when the request goes out.
        SmsRetriever.getClient(context).startSmsRetriever();
        super.onRun();
    }

    @Override
    protected Call<? extends BaseResponse> createCall()
    {
        return api.postUserChangePhoneConfirmPhone(phone, code);
    }

    @Override
    protected BaseResponse createResponse()
    {
        return new UserConfirmPhoneResponse();
    }

    @Override
    protected void onSuccess(BaseResponse response) throws RemoteException, OperationApplicationException, IOException,
            GroupJobException
    {
        // Stores the phone from the server's result, not the phone field given to the constructor.
        updatePhone(((UserConfirmPhoneResponse) response).result.phone);
    }
}
