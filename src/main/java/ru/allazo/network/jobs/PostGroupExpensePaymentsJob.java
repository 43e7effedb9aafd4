/*
 * Queues a high-priority payment against an expense allocation in group groupId. Every value is
 * stringified into requestParams, while groupId goes separately to api.postGroupExpensePayments.
 */
package ru.allazo.network.jobs;

import com.birbit.android.jobqueue.Params;

import retrofit2.Call;

import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.GroupExpensePaymentsResponse;

public class PostGroupExpensePaymentsJob extends BaseRequestJob {

    private int groupId;

    public PostGroupExpensePaymentsJob(int groupId, int allocationId, int userId, double amount, boolean fromBalance) {
        super(new Params(Priority.highPriority));

        this.groupId = groupId;
        // String.valueOf turns amount 12.5 into "12.5" and fromBalance into "true" or "false"; the
        // allocation key is camel-cased, unlike user_id and from_balance.
        requestParams.put("allocationId", String.valueOf(allocationId));
        requestParams.put("user_id", String.valueOf(userId));
        requestParams.put("amount", String.valueOf(amount));
        requestParams.put("from_balance", String.valueOf(fromBalance));
    }

    @Override
    protected Call<? extends BaseResponse> createCall() {
        return api.postGroupExpensePayments(groupId, requestParams);
    }

    @Override
    protected BaseResponse createResponse() {
        return new GroupExpensePaymentsResponse();
    }
}
