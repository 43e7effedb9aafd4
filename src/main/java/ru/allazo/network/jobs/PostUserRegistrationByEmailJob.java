/*
 * Starts email registration by sending an email address at high priority; the base request job
 * receives the API call and a UserConfirmEmailResponse instance, and this job changes no local
 * state itself.
 */
package ru.allazo.network.jobs;

import com.birbit.android.jobqueue.Params;

import retrofit2.Call;

import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.UserConfirmEmailResponse;

@SuppressWarnings("ALL")
public class PostUserRegistrationByEmailJob extends BaseRequestJob
{
    private String email;

    public PostUserRegistrationByEmailJob(String email)
    {
        super(new Params(Priority.highPriority));
        this.email = email;
    }

    @Override
    protected Call<? extends BaseResponse> createCall()
    {
        return api.postUserRegistrationByEmail(email);
    }

    @Override
    protected BaseResponse createResponse()
    {
        return new UserConfirmEmailResponse();
    }
}
