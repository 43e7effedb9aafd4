package ru.allazo.network.jobs;

import com.birbit.android.jobqueue.Params;

import retrofit2.Call;

import ru.allazo.model.Group;
import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.GroupMembersResponse;

public class DeleteGroupMemberJob extends BaseRequestJob {

    private Group group;
    private int userId;

    /**
     * The whole group is held, but only its id is read, inside createCall. The group must be
     * non-null by then or the call throws.
     */
    public DeleteGroupMemberJob(Group group, int userId) {
        super(new Params(Priority.highPriority));
        this.group = group;
        this.userId = userId;
        requestParams.put("_method", "delete");
    }

    @Override
    protected Call<? extends BaseResponse> createCall() {
        return api.putGroupMember(group.getId(), userId, requestParams);
    }

    @Override
    protected BaseResponse createResponse() {
        return new GroupMembersResponse();
    }

}
