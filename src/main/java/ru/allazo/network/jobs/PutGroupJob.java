/*
 * Updates a group on the server with selected fields and a put method-override entry. The group
 * object supplies both the field values and the id used to address it. After a successful reply,
 * the returned group is passed to JobUtils.fillGroupActivities to update local data.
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

public class PutGroupJob extends BaseRequestJob {
    private Group group;

    public PutGroupJob(Group group, Group.Params[] params) {
        super(new Params(Priority.highPriority));
        this.group = group;
        // Only the fields named in params are sent, along with the put override added on the next
        // line.
        requestParams = group.getMapRequest(params);
        requestParams.put("_method", "put");
    }

    @Override
    protected Call<? extends BaseResponse> createCall() {
        return api.putGroups(group.getId(), requestParams);
    }

    @Override
    protected BaseResponse createResponse() {
        return new GroupResponse();
    }

    @Override
    protected void onSuccess(BaseResponse response) throws RemoteException, OperationApplicationException, IOException, GroupJobException {
        // Uses the group from the server response, not the local group object, so server-side
        // values take effect locally.
        JobUtils.fillGroupActivities(((GroupResponse) response).result.group);
    }
}
