/*
 * Requests one page of the current user's blacklist settings and records on the result whether the
 * page was requested with a positive offset.
 */
package ru.allazo.network.jobs;

import android.content.OperationApplicationException;
import android.os.RemoteException;

import com.birbit.android.jobqueue.Params;

import retrofit2.Call;

import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.UserSettingsBlackListResponse;

public class GetUserSettingsBlackListJob extends BaseRequestJob {

    /**
     * True only for an offset greater than 0: offset 20 gives true, and offset 0 or null leaves it
     * false.
     */
    private boolean withOffset;

    public GetUserSettingsBlackListJob(Integer limit, Integer offset) {
        super(new Params(Priority.highPriority));

        if (limit != null) {
            requestParams.put("limit", String.valueOf(limit));
        }

        if (offset != null) {
            requestParams.put("offset", String.valueOf(offset));

            withOffset = offset > 0;
        }
    }

    @Override
    protected Call<? extends BaseResponse> createCall() {
        return api.getUserSettingsBlackList(requestParams);
    }

    @Override
    protected BaseResponse createResponse() {
        return new UserSettingsBlackListResponse();
    }

    /**
     * After a successful call, copies withOffset onto the result so the paging state travels with
     * the response.
     */
    @Override
    protected void onSuccess(BaseResponse response) throws RemoteException, OperationApplicationException {
        ((UserSettingsBlackListResponse) response).result.withOffset = withOffset;
    }
}
