/*
 * Requests a page of billing operations for one member of one group. Both ids go to
 * api.getGroupMemberBillingOperations as separate arguments, and the paging values go in the query
 * map.
 */
package ru.allazo.network.jobs;

import com.birbit.android.jobqueue.Params;

import retrofit2.Call;

import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.GroupMemberBillingOperationsResponse;

public class GetGroupMemberBillingOperationsJob extends BaseRequestJob {

    private Integer groupId;
    private Integer memberId;

    public GetGroupMemberBillingOperationsJob(int groupId, int memberId, Integer limit, Integer offset) {
        super(new Params(Priority.highPriority));

        this.groupId = groupId;
        this.memberId = memberId;

        // Limit and offset are each sent only when non-null. With both null the map is empty, and
        // only the two ids identify the request.
        if (limit != null) {
            requestParams.put("limit", String.valueOf(limit));
        }

        if (offset != null) {
            requestParams.put("offset", String.valueOf(offset));
        }
    }

    @Override
    protected Call<? extends BaseResponse> createCall() {
        return api.getGroupMemberBillingOperations(groupId, memberId, requestParams);
    }

    @Override
    protected BaseResponse createResponse() {
        return new GroupMemberBillingOperationsResponse();
    }
}
