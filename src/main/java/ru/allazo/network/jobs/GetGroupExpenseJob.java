/*
 * Fetches a single group expense by id with high priority and fills a GroupExpenseResponse. The id
 * is read only when createCall builds the request.
 */
package ru.allazo.network.jobs;

import com.birbit.android.jobqueue.Params;

import retrofit2.Call;

import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.GroupExpenseResponse;

public class GetGroupExpenseJob extends BaseRequestJob {

    private int expenseId;

    public GetGroupExpenseJob(int expenseId) {
        super(new Params(Priority.highPriority));
        this.expenseId = expenseId;
    }

    @Override
    protected Call<? extends BaseResponse> createCall() {
        return api.getGroupExpense(expenseId);
    }

    @Override
    protected BaseResponse createResponse() {
        return new GroupExpenseResponse();
    }
}
