/*
 * Queues a high-priority request creating an expense in a group. The GroupExpense builds
 * requestParams from the chosen Params fields, and createCall posts them under group.getId().
 */
package ru.allazo.network.jobs;

import com.birbit.android.jobqueue.Params;

import retrofit2.Call;

import ru.allazo.model.Group;
import ru.allazo.model.GroupExpense;
import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.GroupExpenseResponse;

public class PostGroupExpensesJob extends BaseRequestJob {

    /**
     * Holds the whole Group, yet only its id is read, and only when createCall runs.
     */
    private Group group;

    public PostGroupExpensesJob(Group group, GroupExpense object, GroupExpense.Params[] params) {
        super(new Params(Priority.highPriority));
        this.group = group;
        requestParams = object.getMapRequest(params);
    }

    @Override
    protected Call<? extends BaseResponse> createCall() {
        return api.postGroupExpenses(group.getId(), requestParams);
    }

    @Override
    protected BaseResponse createResponse() {
        return new GroupExpenseResponse();
    }

}
