/*
 * Builds the groups-list query from a search text, an active flag, a GroupsFilter and paging, and
 * sends it with api.getGroups. A second constructor adds has_operations on top of the same
 * parameters. On success, the activities used by the returned groups are looked up through
 * JobUtils and attached to the result.
 */
package ru.allazo.network.jobs;

import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.text.TextUtils;

import com.birbit.android.jobqueue.Params;

import java.io.IOException;

import retrofit2.Call;

import ru.allazo.eventbus.GroupJobException;
import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.GroupsResponse;
import ru.allazo.ui.group.GroupUtils;
import ru.allazo.ui.group.GroupsFilter;
import ru.allazo.ui.group.GroupsFilterUtils;

public class GetGroupsJob extends BaseRequestJob {

    public GetGroupsJob(String searchText, boolean isActive, GroupsFilter groupsFilter, Integer limit, Integer offset) {
        super(new Params(Priority.highPriority));

        if (!TextUtils.isEmpty(searchText)) {
            requestParams.put("search", searchText);
        }

        // all=true is added first, but it is removed below when the filter carries role or member
        // state codes.
        if (isActive) {
            requestParams.put("all", String.valueOf(true));
        }

        if (groupsFilter != null && GroupsFilterUtils.hasAnyFilter(groupsFilter)) {
            // The filter's own active flag maps to only_open, separately from the isActive
            // argument above.
            if (groupsFilter.isActive()) {
                requestParams.put("only_open", String.valueOf(true));
            }

            if (groupsFilter.getCity() != null) {
                requestParams.put("city_id", String.valueOf(groupsFilter.getCity().getId()));
            }

            String activityText = GroupsFilterUtils.getActivityText(groupsFilter);
            if (!TextUtils.isEmpty(activityText)) {
                requestParams.put("activity_id", activityText);
            }

            String roleCodes = GroupsFilterUtils.getRoleCodes(groupsFilter);
            if (!TextUtils.isEmpty(roleCodes)) {
                requestParams.put("group_role", roleCodes);
                // A role filter drops all: isActive true with a role selected sends group_role
                // without all. The member state step below does the same.
                requestParams.remove("all");
            }

            String stateCodes = GroupsFilterUtils.getStateCodes(groupsFilter);
            if (!TextUtils.isEmpty(stateCodes)) {
                requestParams.put("member_state", stateCodes);
                requestParams.remove("all");
            }
        }

        // Paging is added whether or not a filter is set; null values are left out.
        if (limit != null) {
            requestParams.put("limit", String.valueOf(limit));
        }

        if (offset != null) {
            requestParams.put("offset", String.valueOf(offset));
        }
    }

    public GetGroupsJob(String searchText, boolean isActive, GroupsFilter groupsFilter, boolean isHasOperations, Integer limit, Integer offset) {
        this(searchText, isActive, groupsFilter, limit, offset);

        // Applied after every other parameter and only when true; false sends nothing, not
        // has_operations=false.
        if (isHasOperations) {
            requestParams.put("has_operations", String.valueOf(true));
        }
    }

    @Override
    protected Call<? extends BaseResponse> createCall() {
        return api.getGroups(requestParams);
    }

    @Override
    protected BaseResponse createResponse() {
        return new GroupsResponse();
    }

    @Override
    protected void onSuccess(BaseResponse baseResponse) throws RemoteException, OperationApplicationException, IOException, GroupJobException {
        GroupsResponse response = (GroupsResponse) baseResponse;
        response.result.activities = JobUtils.getActivitiesByIds(GroupUtils.joinActivityIds(response.result.items));
    }
}
