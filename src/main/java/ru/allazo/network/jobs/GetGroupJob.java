/*
 * Fetches a group by id. On success it stores the group's chat locally if there is one, then fills
 * in the group's activities through JobUtils.
 */
package ru.allazo.network.jobs;

import android.content.OperationApplicationException;
import android.os.RemoteException;

import com.birbit.android.jobqueue.Params;

import java.io.IOException;

import retrofit2.Call;

import ru.allazo.eventbus.GroupJobException;
import ru.allazo.model.Chat;
import ru.allazo.model.Group;
import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.GroupResponse;

public class GetGroupJob extends BaseRequestJob {

    /**
     * Only its id is used, to build the request; onSuccess works on the group from the response,
     * not on this object.
     */
    private Group group;

    public GetGroupJob(Group group) {
        super(new Params(Priority.highPriority));
        this.group = group;
    }

    @Override
    protected Call<? extends BaseResponse> createCall() {
        return api.getGroup(group.getId());
    }

    @Override
    protected BaseResponse createResponse() {
        return new GroupResponse();
    }

    @Override
    protected void onSuccess(BaseResponse baseResponse) throws RemoteException, OperationApplicationException, IOException, GroupJobException {
        GroupResponse response = (GroupResponse) baseResponse;
        Group group = response.result.group;

        Chat chat = group.getChat();
        // Groups without a chat skip the save but still get their activities filled.
        if (chat != null) {
            JobUtils.saveChat(chat);
        }

        JobUtils.fillGroupActivities(group);
    }
}
