/*
 * Sends an email address and confirmation code for registration at high priority, giving the base
 * request job the API call and a UserConfirmCodeResponse instance; with no onSuccess override, no
 * local state is changed here.
 */
package ru.allazo.network.jobs;

import com.birbit.android.jobqueue.Params;

import retrofit2.Call;

import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.UserConfirmCodeResponse;

@SuppressWarnings("ALL")
public class PostUserRegistrationByEmailConfirmCodeJob extends BaseRequestJob
{
    private String email;

    private String code;

    public PostUserRegistrationByEmailConfirmCodeJob(String email, String code)
    {
        super(new Params(Priority.highPriority));
        this.email = email;
        this.code = code;
    }

    @Override
    protected Call<? extends BaseResponse> createCall()
    {
        return api.postUserRegistrationByEmailConfirmCode(email, code);
    }

    @Override
    protected BaseResponse createResponse()
    {
        return new UserConfirmCodeResponse();
    }
}
