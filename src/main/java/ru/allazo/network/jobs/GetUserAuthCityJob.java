/*
 * Asks the server for the user's city at urgent priority and stores it in the session. It does
 * this only when the session has no city yet, so an existing city is kept.
 */
package ru.allazo.network.jobs;

import com.birbit.android.jobqueue.Params;

import retrofit2.Response;

import ru.allazo.model.response.UserCityResponse;

public class GetUserAuthCityJob extends BaseJob {
    public GetUserAuthCityJob() {
        super(new Params(Priority.urgentPriority));
    }

    @Override
    public void onRun() throws Throwable {
        // execute runs the call synchronously on the job's thread.
        Response<UserCityResponse> response = api.getUserCity().execute();

        if (response.isSuccessful() && response.body().success) {
            if (sessionData.getCity() == null) {
                sessionData.setCity(response.body().result.city);
            }
        }
    }
}
