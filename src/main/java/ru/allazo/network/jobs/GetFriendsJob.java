/*
 * Requests a page of friends, with or without a user_id, and with optional search, limit and
 * offset. On success it attaches the activities referenced by the returned users.
 */
package ru.allazo.network.jobs;

import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.text.TextUtils;

import com.birbit.android.jobqueue.Params;

import retrofit2.Call;

import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.UsersResponse;
import ru.allazo.ui.user.UserUtils;

public class GetFriendsJob extends BaseRequestJob {

    public GetFriendsJob(String search, Integer limit, Integer offset) {
        super(new Params(Priority.highPriority));
        // A null or empty search is left out rather than sent as an empty filter.
        if (!TextUtils.isEmpty(search)) {
            requestParams.put("search", search);
        }
        if (limit != null) {
            requestParams.put("limit", String.valueOf(limit));
        }
        if (offset != null) {
            requestParams.put("offset", String.valueOf(offset));
        }
    }

    public GetFriendsJob(int userId, String search, Integer limit, Integer offset) {
        // Builds the optional filters through the other constructor, then always adds user_id.
        this(search, limit, offset);

        requestParams.put("user_id", String.valueOf(userId));
    }

    @Override
    protected Call<? extends BaseResponse> createCall() {
        return api.getFriends(requestParams);
    }

    @Override
    protected BaseResponse createResponse() {
        return new UsersResponse();
    }

    @Override
    protected void onSuccess(BaseResponse response) throws RemoteException, OperationApplicationException {
        UsersResponse usersResponse = (UsersResponse) response;
        // The activities come from one JobUtils lookup over the activity ids summarized from every
        // returned user.
        usersResponse.result.activities = JobUtils.getActivitiesByIds(UserUtils.getActivityIdsSummary(usersResponse.result.items));
    }
}
