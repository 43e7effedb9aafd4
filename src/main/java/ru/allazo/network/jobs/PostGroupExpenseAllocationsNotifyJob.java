/*
 * Queues a high-priority request that notifies members of group groupId about expense allocations,
 * optionally limited to users keyed in a SparseArray.
 */
package ru.allazo.network.jobs;

import android.util.SparseArray;

import com.birbit.android.jobqueue.Params;

import retrofit2.Call;

import ru.allazo.MyTextUtils;
import ru.allazo.model.UserShort;
import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.GroupExpenseAllocationsNotifyResponse;

public class PostGroupExpenseAllocationsNotifyJob extends BaseRequestJob {

    private int groupId;
    private String userIds;

    public PostGroupExpenseAllocationsNotifyJob(int groupId, SparseArray<UserShort> userIds) {
        super(new Params(Priority.highPriority));
        this.groupId = groupId;
        // userIds stays null when the array is null or empty, and createCall passes that null on;
        // otherwise it holds the string MyTextUtils.joinKeys builds from the array.
        this.userIds = null;
        if(userIds != null && userIds.size() > 0) {
            this.userIds = MyTextUtils.joinKeys(userIds);
        }
    }

    @Override
    protected Call<? extends BaseResponse> createCall() {
        return api.postGroupExpenseAllocationsNotify(groupId, userIds);
    }

    @Override
    protected BaseResponse createResponse() {
        return new GroupExpenseAllocationsNotifyResponse();
    }
}
