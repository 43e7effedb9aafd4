/*
 * Requests one page of a group's expenses through api.getGroupExpenses with high priority, using a
 * query map built in the constructor.
 */
package ru.allazo.network.jobs;

import com.birbit.android.jobqueue.Params;

import retrofit2.Call;

import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.GroupExpensesResponse;

public class GetGroupExpensesJob extends BaseRequestJob {

    public GetGroupExpensesJob(int groupId, Integer limit, Integer offset) {
        super(new Params(Priority.highPriority));

        // The group id is always sent. Limit and offset are added only when non-null, so passing
        // both as null sends the group id alone.
        requestParams.put("groupId", String.valueOf(groupId));
        if (limit != null) {
            requestParams.put("limit", String.valueOf(limit));
        }

        if (offset != null) {
            requestParams.put("offset", String.valueOf(offset));
        }
    }

    @Override
    protected Call<? extends BaseResponse> createCall() {
        return api.getGroupExpenses(requestParams);
    }

    @Override
    protected BaseResponse createResponse() {
        return new GroupExpensesResponse();
    }
}
