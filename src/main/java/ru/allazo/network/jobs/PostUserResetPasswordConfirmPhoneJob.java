/*
 * Starts a password reset by phone at high priority, with a UserConfirmPhoneResponse as the
 * response instance. Its onRun starts the SMS retriever before delegating to the base run, so the
 * retriever is already active when the request is made.
 */
package ru.allazo.network.jobs;

import com.birbit.android.jobqueue.Params;
import com.google.android.gms.auth.api.phone.SmsRetriever;

import retrofit2.Call;

import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.UserConfirmPhoneResponse;

@SuppressWarnings("ALL")
public class PostUserResetPasswordConfirmPhoneJob extends BaseRequestJob
{
    private String phone;

    public PostUserResetPasswordConfirmPhoneJob(String phone)
    {
        super(new Params(Priority.highPriority));
        this.phone = phone;
    }

    @Override
    public void onRun() throws Throwable
    {
        SmsRetriever.getClient(context).startSmsRetriever();
        super.onRun();
    }

    @Override
    protected Call<? extends BaseResponse> createCall()
    {
        return api.postUserResetPasswordConfirmPhone(phone);
    }

    @Override
    protected BaseResponse createResponse()
    {
        return new UserConfirmPhoneResponse();
    }
}
