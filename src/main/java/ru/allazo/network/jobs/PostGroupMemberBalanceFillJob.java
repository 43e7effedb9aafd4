/*
 * Queues a high-priority top-up of one member's balance in group groupId. Unlike the map-based
 * jobs, it keeps groupId, memberId and amount as fields and passes them straight to
 * api.postGroupMemberBalanceFill; the reply is read as a GroupMembersResponse.
 */
package ru.allazo.network.jobs;

import com.birbit.android.jobqueue.Params;

import retrofit2.Call;

import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.GroupMembersResponse;

public class PostGroupMemberBalanceFillJob extends BaseRequestJob {

    private int groupId;
    private int memberId;
    private double amount;

    public PostGroupMemberBalanceFillJob(int groupId, int memberId, double amount) {
        super(new Params(Priority.highPriority));

        this.groupId = groupId;
        this.memberId = memberId;
        this.amount = amount;
    }

    @Override
    protected Call<? extends BaseResponse> createCall() {
        return api.postGroupMemberBalanceFill(groupId, memberId, amount);
    }

    @Override
    protected BaseResponse createResponse() {
        return new GroupMembersResponse();
    }
}
