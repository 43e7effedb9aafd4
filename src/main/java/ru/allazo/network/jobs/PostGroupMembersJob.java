/*
 * Queues a high-priority request adding registered users to group groupId. Each constructor
 * reduces its input to one comma-separated id string, which createCall sends with groupId to
 * api.postGroupMembers.
 */
package ru.allazo.network.jobs;

import android.text.TextUtils;
import android.util.SparseArray;

import com.birbit.android.jobqueue.Params;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

import ru.allazo.model.UserShort;
import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.GroupMembersResponse;

public class PostGroupMembersJob extends BaseRequestJob {

    private int groupId;
    private String userIds;

    public PostGroupMembersJob(int groupId, List<UserShort> userIds) {
        super(new Params(Priority.highPriority));
        this.groupId = groupId;

        List<Integer> stringUserIds = new ArrayList<>();
        // Ids come from getId in list order; users with ids 3 and 8 give "3,8".
        for(int i = 0; i < userIds.size(); i++) {
            stringUserIds.add(userIds.get(i).getId());
        }

        this.userIds = TextUtils.join(",", stringUserIds);
    }

    /**
     * The SparseArray is raw and only its keys are read, so keys 3 and 8 give "3,8" whatever
     * values they map to.
     */
    public PostGroupMembersJob(int groupId, SparseArray userIds) {
        super(new Params(Priority.highPriority));
        this.groupId = groupId;
        List<Integer> stringUserIds = new ArrayList<>();
        for(int i = 0; i < userIds.size(); i++) {
            stringUserIds.add(userIds.keyAt(i));
        }

        this.userIds = TextUtils.join(",", stringUserIds);
    }


    /**
     * A single user becomes a plain id string with no comma.
     */
    public PostGroupMembersJob(int groupId, int userId) {
        super(new Params(Priority.highPriority));
        this.groupId = groupId;
        this.userIds = String.valueOf(userId);

    }


    @Override
    protected Call<? extends BaseResponse> createCall() {
        return api.postGroupMembers(groupId, userIds);
    }

    @Override
    protected BaseResponse createResponse() {
        return new GroupMembersResponse();
    }

}
