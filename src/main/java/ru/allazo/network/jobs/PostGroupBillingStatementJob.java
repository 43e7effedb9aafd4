/*
 * Queues a high-priority request for a billing statement of group groupId. The date and email
 * strings are put into requestParams exactly as given, while the group id travels separately as
 * its own argument to api.postGroupBillingStatement; the reply is read as a
 * GroupBillingStatementResponse.
 */
package ru.allazo.network.jobs;

import com.birbit.android.jobqueue.Params;

import retrofit2.Call;

import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.GroupBillingStatementResponse;

public class PostGroupBillingStatementJob extends BaseRequestJob {

    private int groupId;

    public PostGroupBillingStatementJob(int groupId, String date, String email) {
        super(new Params(Priority.highPriority));

        this.groupId = groupId;
        requestParams.put("date", date);
        requestParams.put("email", email);
    }


    @Override
    protected Call<? extends BaseResponse> createCall() {
        return api.postGroupBillingStatement(groupId, requestParams);
    }

    @Override
    protected BaseResponse createResponse() {
        return new GroupBillingStatementResponse();
    }

}
