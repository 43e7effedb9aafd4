/*
 * Requests a page of the current user's billing operations through the api, with optional limit
 * and offset. createCall and createResponse supply the call and the response type to
 * BaseRequestJob.
 */
package ru.allazo.network.jobs;

import com.birbit.android.jobqueue.Params;

import retrofit2.Call;

import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.UserCurrentBillingOperationsResponse;

public class GerUserCurrentBillingOperationsJob extends BaseRequestJob {
    public GerUserCurrentBillingOperationsJob(Integer limit, Integer offset) {
        super(new Params(Priority.highPriority));
        // A null limit or offset is simply left out of requestParams, so only the given values are
        // sent.
        if (limit != null) {
            requestParams.put("limit", String.valueOf(limit));
        }
        if (offset != null) {
            requestParams.put("offset", String.valueOf(offset));
        }
    }

    @Override
    protected Call<? extends BaseResponse> createCall() {
        return api.getUserCurrentBillingOperations(requestParams);
    }

    @Override
    protected BaseResponse createResponse() {
        return new UserCurrentBillingOperationsResponse();
    }
}
