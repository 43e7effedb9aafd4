/*
 * Sends a set of group expense allocations for one group in a single request. The allocations are
 * wrapped in a request body at construction time, not in a parameter map. The base job parses the
 * reply as an allocations response, and no local update follows on success.
 */
package ru.allazo.network.jobs;

import android.util.SparseArray;

import com.birbit.android.jobqueue.Params;

import retrofit2.Call;

import ru.allazo.model.GroupExpenseAllocation;
import ru.allazo.model.request.PutGroupExpenseAllocationsBody;
import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.GroupExpenseAllocationsResponse;

public class PutGroupExpenseAllocationsJob extends BaseRequestJob {
    private PutGroupExpenseAllocationsBody body;
    private int groupId;

    public PutGroupExpenseAllocationsJob(int groupId, SparseArray<GroupExpenseAllocation> allocations) {
        super(new Params(Priority.highPriority));
        this.groupId = groupId;
        // The body captures the allocations when the job is created. Later changes to the
        // SparseArray's contents are not guaranteed to be reflected.
        body = new PutGroupExpenseAllocationsBody(allocations);
    }

    @Override
    protected Call<? extends BaseResponse> createCall() {
        return api.putGroupExpenseAllocations(groupId, body);
    }

    @Override
    protected BaseResponse createResponse() {
        return new GroupExpenseAllocationsResponse();
    }
}
