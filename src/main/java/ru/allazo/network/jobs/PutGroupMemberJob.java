package ru.allazo.network.jobs;

import com.birbit.android.jobqueue.Params;

import retrofit2.Call;

import ru.allazo.model.GroupMember;
import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.GroupMembersResponse;

/**
 * Updates one group member; this class adds no onSuccess step.
 */
public class PutGroupMemberJob extends BaseRequestJob {
    private int groupId, memberId;

    public PutGroupMemberJob(int groupId, int memberId, GroupMember member, GroupMember.Params[] params) {
        super(new Params(Priority.highPriority));
        this.groupId = groupId;
        this.memberId = memberId;
        requestParams = member.getMapRequest(params);
        requestParams.put("_method", "put");
    }

    @Override
    protected Call<? extends BaseResponse> createCall() {
        return api.putGroupMember(groupId, memberId, requestParams);
    }

    @Override
    protected BaseResponse createResponse() {
        return new GroupMembersResponse();
    }
}
