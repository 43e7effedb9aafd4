/*
 * Requests the members of a group, passing the group id as its own argument and the invite option
 * in the query map.
 */
package ru.allazo.network.jobs;

import com.birbit.android.jobqueue.Params;

import retrofit2.Call;

import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.GroupMembersResponse;
import ru.allazo.ui.user.UserParams;

public class GetGroupMembersJob extends BaseRequestJob {

    private Integer groupId;

    public GetGroupMembersJob(int groupId, UserParams.Invite invite) {
        super(new Params(Priority.highPriority));

        this.groupId = groupId;
        // The enum constant's name is sent as is, so invite must not be null.
        requestParams.put("invite", invite.name());
    }

    @Override
    protected Call<? extends BaseResponse> createCall() {
        return api.getGroupMembers(groupId, requestParams);
    }

    @Override
    protected BaseResponse createResponse() {
        return new GroupMembersResponse();
    }
}
