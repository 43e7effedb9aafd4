/*
 * Fetches the user's city at urgent priority and passes a successful response, whose body reports
 * success, to handleRetrofitResponse. Unlike the auth variant, it does not check for a city
 * already in the session.
 */
package ru.allazo.network.jobs;

import com.birbit.android.jobqueue.Params;

import retrofit2.Response;

import ru.allazo.model.response.UserCityResponse;

public class GetUserCityJob extends BaseJob {

    public GetUserCityJob() {
        super(new Params(Priority.urgentPriority));
    }

    @Override
    public void onRun() throws Throwable {
        Response<UserCityResponse> response = api.getUserCity().execute();
        if (response.isSuccessful() && response.body().success) {
            handleRetrofitResponse(response);
        }
    }
}
