/*
 * Queues a high-priority request accepting membership of group groupId and reads the reply as a
 * GroupMemberResponse.
 */
package ru.allazo.network.jobs;

import android.content.OperationApplicationException;
import android.os.RemoteException;

import com.birbit.android.jobqueue.Params;

import java.io.IOException;

import retrofit2.Call;

import ru.allazo.eventbus.GroupJobException;
import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.GroupMemberResponse;

public class PostGroupAcceptJob extends BaseRequestJob {

    private int groupId;

    public PostGroupAcceptJob(int groupId) {
        super(new Params(Priority.highPriority));
        this.groupId = groupId;
    }

    @Override
    protected Call<? extends BaseResponse> createCall() {
        return api.postGroupAccept(groupId);
    }

    @Override
    protected BaseResponse createResponse() {
        return new GroupMemberResponse();
    }

    @Override
    protected void onSuccess(BaseResponse response) throws RemoteException, OperationApplicationException, IOException, GroupJobException {
        // Runs the base success handling first, unlike the other onSuccess overrides in these
        // jobs, and only then queues a CheckRatingJob, so the rating check always follows that
        // base step.
        super.onSuccess(response);

        jobManager.addJobInBackground(new CheckRatingJob());
    }


}
