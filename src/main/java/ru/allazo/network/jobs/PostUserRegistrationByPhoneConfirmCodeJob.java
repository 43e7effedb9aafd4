/*
 * Sends a phone number and confirmation code for registration at high priority, giving the base
 * request job the API call and a UserConfirmCodeResponse instance; with no onSuccess override, no
 * local state is changed here.
 */
package ru.allazo.network.jobs;

import com.birbit.android.jobqueue.Params;

import retrofit2.Call;

import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.UserConfirmCodeResponse;

@SuppressWarnings("ALL")
public class PostUserRegistrationByPhoneConfirmCodeJob extends BaseRequestJob
{
    private String phone;

    private String code;

    public PostUserRegistrationByPhoneConfirmCodeJob(String phone, String code)
    {
        super(new Params(Priority.highPriority));
        this.phone = phone;
        this.code = code;
    }

    @Override
    protected Call<? extends BaseResponse> createCall()
    {
        return api.postUserRegistrationByPhoneConfirmCode(phone, code);
    }

    @Override
    protected BaseResponse createResponse()
    {
        return new UserConfirmCodeResponse();
    }
}
