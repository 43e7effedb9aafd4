/*
 * Starts a password reset by sending an email address at high priority; the base request job
 * receives the API call and a UserConfirmEmailResponse instance, and this job changes no local
 * state itself.
 */
package ru.allazo.network.jobs;

import com.birbit.android.jobqueue.Params;

import retrofit2.Call;

import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.UserConfirmEmailResponse;

@SuppressWarnings("ALL")
public class PostUserResetPasswordConfirmEmailJob extends BaseRequestJob
{
    private String email;

    public PostUserResetPasswordConfirmEmailJob(String email)
    {
        super(new Params(Priority.highPriority));
        this.email = email;
    }

    @Override
    protected Call<? extends BaseResponse> createCall()
    {
        return api.postUserResetPasswordConfirmEmail(email);
    }

    @Override
    protected BaseResponse createResponse()
    {
        return new UserConfirmEmailResponse();
    }
}
