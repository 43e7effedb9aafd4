/*
 * Base for jobs that run one Retrofit call and report the outcome into a MutableLiveData.
 * Subclasses build the call in nextJobId and supply an empty response object in
 * createErrorResponse. onRun executes the call synchronously and posts the body, or a filled error
 * response for a non-2xx status. A thrown exception posts an error response from
 * shouldReRunOnThrowable. When nextJobId returns null, the run ends with nothing posted.
 */
package ru.allazo.network.jobs.live;

import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

import ru.allazo.model.response.BaseResponse;
import ru.allazo.network.jobs.BaseJob;

/**
 * Common functional for LiveData based http requests
 */

public abstract class BaseLiveRequestJob extends BaseJob {

    /**
     * Request parameters that subclass constructors fill before the job is queued, for nextJobId
     * to pass to the API.
     */
    protected Map<String, String> params = new HashMap<>();

    /**
     * Values reach it through postValue, which is needed because jobs run on the job queue's
     * worker threads rather than the main thread.
     */
    private MutableLiveData liveData;

    protected BaseLiveRequestJob(Params params, MutableLiveData liveData) {
        super(params);

        this.liveData = liveData;
    }

    protected abstract Call<? extends BaseResponse> nextJobId();

    protected abstract BaseResponse createErrorResponse();

    @Override
    public void onRun() throws Throwable {
        Call<? extends BaseResponse> call = nextJobId();

        if (call != null) {
            Response<? extends BaseResponse> response = call.execute();
            if (response.isSuccessful()) {
                BaseResponse apiResponse = response.body();

                // onResponse runs only for a non-null body whose success flag is true, but deliver
                // below posts the body in every 2xx case, including a null or unsuccessful one.
                if (apiResponse != null && apiResponse.success) {
                    onResponse(apiResponse);
                }

                deliver(apiResponse);
                handleApiResponse(response);

            } else {
                // For a non-2xx status the body is not posted; a fresh response from the subclass
                // is filled by handleHttpError from the raw response and posted instead.
                BaseResponse errorResponse = createErrorResponse();
                handleHttpError(errorResponse, response.raw());

                deliver(errorResponse);
            }
        }
    }

    /**
     * Override if needed to handle a successful response some special way.
     */
    protected void onResponse(BaseResponse baseResponse) { }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(@NonNull Throwable throwable, int runCount, int maxRunCount) {
        // An error response is built and posted on each failed attempt, before the base class
        // decides whether to retry, so a retried job can post several error values.
        BaseResponse errorResponse = createErrorResponse();
        handleNetworkError(errorResponse, throwable);

        deliver(errorResponse);
        return super.shouldReRunOnThrowable(throwable, runCount, maxRunCount);
    }

    private void deliver(Object data) {
        liveData.postValue(data);
    }
}
