/*
 * Updates a group expense on the server with the chosen fields and a put method-override entry.
 * The expense object both fills the request and supplies the id used to address it.
 */
package ru.allazo.network.jobs;

import com.birbit.android.jobqueue.Params;

import retrofit2.Call;

import ru.allazo.model.GroupExpense;
import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.GroupExpenseResponse;

public class PutGroupExpenseJob extends BaseRequestJob {
    private GroupExpense expense;

    public PutGroupExpenseJob(GroupExpense expense, GroupExpense.Params[] params) {
        super(new Params(Priority.highPriority));
        this.expense = expense;
        requestParams = expense.getMapRequest(params);
        requestParams.put("_method", "put");
    }

    @Override
    protected Call<? extends BaseResponse> createCall() {
        // The id is read from the expense each time the call is made, not copied in the
        // constructor.
        return api.putGroupExpenses(expense.getId(), requestParams);
    }

    @Override
    protected BaseResponse createResponse() {
        return new GroupExpenseResponse();
    }
}
