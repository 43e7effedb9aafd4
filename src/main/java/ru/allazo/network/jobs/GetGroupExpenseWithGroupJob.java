/*
 * Loads a group expense, then the group it belongs to, one after the other. The expense call runs
 * first, and its success handler stores the expense's group id. That id is what the second call in
 * createCalls uses. The group from the second response is then merged into the expense response.
 */
package ru.allazo.network.jobs;

import android.content.OperationApplicationException;
import android.os.RemoteException;

import com.birbit.android.jobqueue.Params;

import java.io.IOException;

import retrofit2.Call;

import ru.allazo.eventbus.GroupJobException;
import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.GroupExpenseResponse;
import ru.allazo.model.response.GroupResponse;

public class GetGroupExpenseWithGroupJob extends BaseSerialRequestJob {
    private int expenseId;
    /**
     * Zero until onSuccess reads it from the expense, so createCalls must not be evaluated before
     * the first request has succeeded.
     */
    private int groupId;

    public GetGroupExpenseWithGroupJob(int expenseId) {
        super(new Params(Priority.highPriority));

        this.expenseId = expenseId;
    }

    @Override
    protected Call<? extends BaseResponse> createCall() {
        return api.getGroupExpense(expenseId);
    }

    @Override
    protected Call<? extends BaseResponse>[] createCalls() {
        return new Call[] {
                api.getGroup(groupId),
        };
    }

    @Override
    protected void onSuccess(BaseResponse baseResponse) throws RemoteException, OperationApplicationException, IOException, GroupJobException {
        GroupExpenseResponse response = (GroupExpenseResponse) baseResponse;
        groupId = response.result.expense.getGroup_id();
    }

    @Override
    protected void mergeResponse(BaseResponse baseResponse, BaseResponse result) {
        GroupExpenseResponse response = (GroupExpenseResponse) baseResponse;
        GroupResponse groupResponse = (GroupResponse) result;

        response.result.group = groupResponse.result.group;
    }

    @Override
    protected BaseResponse createResponse() {
        return new GroupExpenseResponse();
    }
}
