/*
 * Runs the same sports request and enrichment as the standalone sports job, but as a parallel
 * sub-job. It takes a latch and callback from its parent, and GetUserJob creates it and merges its
 * result into the user profile.
 */
package ru.allazo.network.jobs;

import android.content.OperationApplicationException;
import android.os.RemoteException;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

import retrofit2.Call;

import ru.allazo.eventbus.GroupJobException;
import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.UserSportsResponse;

public class GetUserSportsSubJob extends BaseParallelSubRequestJob {

    private int userId;

    /**
     * Package-private, so only classes in this package, such as GetUserJob, can build it with the
     * parent's latch and callback.
     */
    GetUserSportsSubJob(int userId, CountDownLatch latch, BaseParallelRequestJob.OnRequestCallback callback) {
        super(latch, callback);

        this.userId = userId;
    }

    @Override
    protected Call<? extends BaseResponse> createCall() {
        return api.getUserSports(userId);
    }

    @Override
    protected BaseResponse createResponse() {
        return new UserSportsResponse();
    }

    @Override
    protected void onSuccess(BaseResponse response)
            throws RemoteException, OperationApplicationException, IOException, GroupJobException {
        UserSportsResponse userResponse = (UserSportsResponse) response;

        // Items have their details filled in place, then the full activity group and sport level
        // lists are attached to the result.
        JobUtils.fillSportsDetails(userResponse.result.items);

        userResponse.result.activityGroups = JobUtils.getAllActivityGroups();

        userResponse.result.sportLevels = JobUtils.getSportLevels();
    }
}
