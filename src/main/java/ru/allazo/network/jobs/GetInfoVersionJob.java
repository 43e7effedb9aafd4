package ru.allazo.network.jobs;

import com.birbit.android.jobqueue.Params;

import retrofit2.Response;

import ru.allazo.model.response.BaseResponse;

/**
 * Runs at urgent priority. The response is handed to handleApiResponse only when response.isSuccessful() is
 * true.
 */
public class GetInfoVersionJob extends BaseJob {
    public GetInfoVersionJob() {
        super(new Params(Priority.urgentPriority));
    }

    @Override
    public void onRun() throws Throwable {
        Response<BaseResponse> response = api.getInfoVersion().execute();

        if (response.isSuccessful()) {
            handleApiResponse(response);
        }
    }
}
