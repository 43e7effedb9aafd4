/*
 * Tells the server, at high priority, that the user has read the addition with the given id. A 2xx
 * response is passed to handleApiResponse; any other status ends the run with nothing further
 * done, and no LiveData or event is posted here.
 */
package ru.allazo.network.jobs.live.addition;

import com.birbit.android.jobqueue.Params;

import retrofit2.Response;

import ru.allazo.model.response.BaseResponse;
import ru.allazo.network.jobs.BaseJob;
import ru.allazo.network.jobs.Priority;

/**
 * Indicates that user read an addition.
 */

public class PostReadAdditionJob extends BaseJob {

    private int additionId;

    public PostReadAdditionJob(int additionId) {
        super(new Params(Priority.highPriority));
        this.additionId = additionId;
    }

    @Override
    public void onRun() throws Throwable {
        Response<BaseResponse> response = api.postReadAddition(additionId).execute();
        if (response.isSuccessful()) {
            handleApiResponse(response);
        }
    }
}
