/*
 * Fetches one user's sports as a standalone job. On success it fills each item's details and
 * attaches the complete activity group and sport level lists to the result.
 */
package ru.allazo.network.jobs;

import android.content.OperationApplicationException;
import android.os.RemoteException;

import com.birbit.android.jobqueue.Params;

import java.io.IOException;

import retrofit2.Call;

import ru.allazo.eventbus.GroupJobException;
import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.UserSportsResponse;

public class GetUserSportsJob extends BaseRequestJob {

    private int userId;

    public GetUserSportsJob(int userId) {
        super(new Params(Priority.highPriority));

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

        // Details are filled in place on the returned items before the lists are attached. The
        // attached activity groups are the full list, not only the groups the user's sports use.
        JobUtils.fillSportsDetails(userResponse.result.items);

        userResponse.result.activityGroups = JobUtils.getAllActivityGroups();

        userResponse.result.sportLevels = JobUtils.getSportLevels();
    }
}
