/*
 * Queues a high-priority request that deletes a group's expense allocations by group id. The
 * parameters are marked as a delete, and a GroupExpenseAllocationsResponse serves as the result
 * object.
 */
package ru.allazo.network.jobs;

import com.birbit.android.jobqueue.Params;

import retrofit2.Call;

import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.GroupExpenseAllocationsResponse;

public class DeleteGroupExpenseAllocationsJob extends BaseRequestJob {

    private int groupId;

    public DeleteGroupExpenseAllocationsJob(int groupId) {
        super(new Params(Priority.highPriority));
        this.groupId = groupId;
        requestParams.put("_method", "delete");
    }

    @Override
    protected Call<? extends BaseResponse> createCall() {
        // Only the group id is sent; no allocation id narrows the request.
        return api.deleteGroupExpenseAllocations(groupId, requestParams);
    }

    @Override
    protected BaseResponse createResponse() {
        return new GroupExpenseAllocationsResponse();
    }

}
