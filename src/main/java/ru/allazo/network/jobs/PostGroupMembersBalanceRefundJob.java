/*
 * Queues a high-priority refund from one member's balance in group groupId. The three constructor
 * values are stored as fields and passed unchanged to api.postGroupMemberBalanceRefund, and the
 * reply is read as a GroupMembersResponse.
 */
package ru.allazo.network.jobs;

import com.birbit.android.jobqueue.Params;

import retrofit2.Call;

import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.GroupMembersResponse;

public class PostGroupMembersBalanceRefundJob extends BaseRequestJob {

    private int groupId;
    private int memberId;
    private double amount;

    public PostGroupMembersBalanceRefundJob(int groupId, int memberId, double amount) {
        super(new Params(Priority.highPriority));

        this.groupId = groupId;
        this.memberId = memberId;
        this.amount = amount;
    }

    @Override
    protected Call<? extends BaseResponse> createCall() {
        return api.postGroupMemberBalanceRefund(groupId, memberId, amount);
    }

    @Override
    protected BaseResponse createResponse() {
        return new GroupMembersResponse();
    }
}
