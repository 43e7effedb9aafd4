/*
 * Queues a high-priority refund against an expense allocation in group groupId. It is built like
 * the payment job but sent to api.postGroupExpenseRefunds, with to_balance in place of
 * from_balance.
 */
package ru.allazo.network.jobs;

import com.birbit.android.jobqueue.Params;

import retrofit2.Call;

import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.GroupExpensePaymentsResponse;

public class PostGroupExpenseRefundsJob extends BaseRequestJob {

    private int groupId;

    public PostGroupExpenseRefundsJob(int groupId, int allocationId, int userId, double amount, boolean toBalance) {
        super(new Params(Priority.highPriority));

        this.groupId = groupId;
        requestParams.put("allocationId", String.valueOf(allocationId));
        requestParams.put("user_id", String.valueOf(userId));
        // amount goes through String.valueOf, so a whole value such as 10.0 is sent as "10.0".
        requestParams.put("amount", String.valueOf(amount));
        requestParams.put("to_balance", String.valueOf(toBalance));
    }

    @Override
    protected Call<? extends BaseResponse> createCall() {
        return api.postGroupExpenseRefunds(groupId, requestParams);
    }

    @Override
    protected BaseResponse createResponse() {
        // The reply is parsed with the same GroupExpensePaymentsResponse type the payment job
        // uses.
        return new GroupExpensePaymentsResponse();
    }
}
