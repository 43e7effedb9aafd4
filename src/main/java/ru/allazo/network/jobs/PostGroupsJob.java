/*
 * Creates a group on the server from the Group fields chosen by params. After success, JobUtils
 * fills the returned group's activities and a CheckRatingJob is queued in the background.
 */
package ru.allazo.network.jobs;

import android.content.OperationApplicationException;
import android.os.RemoteException;

import com.birbit.android.jobqueue.Params;

import java.io.IOException;

import retrofit2.Call;

import ru.allazo.eventbus.GroupJobException;
import ru.allazo.model.Group;
import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.GroupResponse;

public class PostGroupsJob extends BaseRequestJob {

    public PostGroupsJob(Group group, Group.Params[] params) {
        super(new Params(Priority.highPriority));
        requestParams = group.getMapRequest(params);
    }

    @Override
    protected Call<? extends BaseResponse> createCall() {
        return api.postGroups(requestParams);
    }

    @Override
    protected BaseResponse createResponse() {
        return new GroupResponse();
    }

    @Override
    protected void onSuccess(BaseResponse response) throws RemoteException, OperationApplicationException, IOException, GroupJobException {
        // Casts to GroupResponse, the type createResponse supplies; the base onSuccess is not
        // called here.
        GroupResponse groupResponse = (GroupResponse) response;
        JobUtils.fillGroupActivities(groupResponse.result.group);

        jobManager.addJobInBackground(new CheckRatingJob());
    }
}
