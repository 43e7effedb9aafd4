/*
 * Queues a high-priority request that deletes one expense allocation of one group. It sends the
 * group and allocation ids to the put-allocation endpoint with parameters marked as a delete.
 */
package ru.allazo.network.jobs;

import com.birbit.android.jobqueue.Params;

import retrofit2.Call;

import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.GroupExpenseAllocationsResponse;

public class DeleteGroupExpenseAllocationJob extends BaseRequestJob {

    private int groupId;
    private int allocationId;

    public DeleteGroupExpenseAllocationJob(int groupId, int allocationId) {
        super(new Params(Priority.highPriority));
        this.groupId = groupId;
        this.allocationId = allocationId;
        requestParams.put("_method", "delete");
    }

    @Override
    protected Call<? extends BaseResponse> createCall() {
        return api.putGroupExpenseAllocation(groupId, allocationId, requestParams);
    }

    @Override
    protected BaseResponse createResponse() {
        // The same plural response type is used by the job that deletes a group's allocations by
        // group id alone.
        return new GroupExpenseAllocationsResponse();
    }

}
