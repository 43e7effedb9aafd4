/*
 * Requests friend requests with an optional limit and from_timestamp. onSuccess attaches the
 * activities referenced by the returned users and marks whether a positive timestamp was sent.
 */
package ru.allazo.network.jobs;

import android.content.OperationApplicationException;
import android.os.RemoteException;

import com.birbit.android.jobqueue.Params;

import retrofit2.Call;

import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.UsersResponse;
import ru.allazo.ui.user.UserUtils;

public class GetFriendRequestsJob extends BaseRequestJob {
    private boolean withOffset;

    public GetFriendRequestsJob(Integer limit, Long fromTimestamp) {
        super(new Params(Priority.highPriority));
        if (limit != null) {
            requestParams.put("limit", String.valueOf(limit));
        }
        if (fromTimestamp != null) {
            requestParams.put("from_timestamp", String.valueOf(fromTimestamp));
            // withOffset is true only for a timestamp above zero. With 0 the parameter is still
            // sent but withOffset stays false, and with null neither is set.
            withOffset = fromTimestamp > 0;
        }
    }

    @Override
    protected Call<? extends BaseResponse> createCall() {
        return api.getFriendRequests(requestParams);
    }

    @Override
    protected BaseResponse createResponse() {
        return new UsersResponse();
    }

    @Override
    protected void onSuccess(BaseResponse response) throws RemoteException, OperationApplicationException {
        UsersResponse usersResponse = (UsersResponse) response;
        // Activity ids are summarized over all returned users and resolved in one JobUtils lookup.
        usersResponse.result.activities = JobUtils.getActivitiesByIds(UserUtils.getActivityIdsSummary(usersResponse.result.items));
        usersResponse.result.withOffset = withOffset;
    }
}
