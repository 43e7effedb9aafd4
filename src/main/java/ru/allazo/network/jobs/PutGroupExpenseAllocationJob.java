/*
 * Updates one expense allocation of a group, sending only the chosen fields with a put
 * method-override entry. The group and allocation ids address the request, while the allocation
 * object supplies the field values. A success needs no further local handling beyond parsing the
 * response.
 */
package ru.allazo.network.jobs;

import com.birbit.android.jobqueue.Params;

import retrofit2.Call;

import ru.allazo.model.GroupExpenseAllocation;
import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.GroupExpenseAllocationsResponse;

public class PutGroupExpenseAllocationJob extends BaseRequestJob {
    private int groupId, allocationId;

    public PutGroupExpenseAllocationJob(int groupId, int allocationId, GroupExpenseAllocation allocation, GroupExpenseAllocation.Params[] params) {
        super(new Params(Priority.highPriority));
        this.groupId = groupId;
        this.allocationId = allocationId;
        // Only the fields named in params go into the map, taken from the allocation object.
        requestParams = allocation.getMapRequest(params);
        requestParams.put("_method", "put");
    }

    @Override
    protected Call<? extends BaseResponse> createCall() {
        return api.putGroupExpenseAllocation(groupId, allocationId, requestParams);
    }

    @Override
    protected BaseResponse createResponse() {
        // The plural allocations response type is used even though a single allocation is updated.
        return new GroupExpenseAllocationsResponse();
    }
}
