/*
 * Builds a paged, searchable request for a user's groups and, on success, attaches the activities
 * that the returned groups refer to. The constructor fills requestParams, and createCall sends
 * them with filterId as the user id. onSuccess then looks up activities by the ids joined from the
 * items.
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

public class GetUserGroupsJob extends BaseRequestJob {

    /**
     * User id taken from the filter; it stays 0 when no filter is given.
     */
    private int filterId;

    public GetUserGroupsJob(String searchText, GroupsFilter groupsFilter, Integer limit, Integer offset) {
        super(new Params(Priority.highPriority));

        if (!TextUtils.isEmpty(searchText)) {
            requestParams.put("search", searchText);
        }

        if (groupsFilter != null) {
            // The user id is copied from any non-null filter, even one without criteria. The
            // criteria below are sent only when hasAnyFilter is true.
            filterId = groupsFilter.getUserId();

            if (GroupsFilterUtils.hasAnyFilter(groupsFilter)) {
                if (groupsFilter.isActive()) {
                    // Sent as the string "true" only when the filter is active. An inactive filter
                    // sends no key rather than false.
                    requestParams.put("only_open", String.valueOf(true));
                }

                if (groupsFilter.getCity() != null) {
                    requestParams.put("city_id", String.valueOf(groupsFilter.getCity().getId()));
                }

                String activityIds = GroupsFilterUtils.getActivityText(groupsFilter);
                if (!TextUtils.isEmpty(activityIds)) {
                    requestParams.put("activity_id", activityIds);
                }
            }
        }

        if (limit != null) {
            requestParams.put("limit", String.valueOf(limit));
        }

        if (offset != null) {
            requestParams.put("offset", String.valueOf(offset));
        }
    }

    @Override
    protected Call<? extends BaseResponse> createCall() {
        return api.getUserGroups(filterId, requestParams);
    }

    @Override
    protected BaseResponse createResponse() {
        return new GroupsResponse();
    }

    @Override
    protected void onSuccess(BaseResponse response)
            throws RemoteException, OperationApplicationException, IOException, GroupJobException {
        GroupsResponse groupsResponse = (GroupsResponse) response;

        groupsResponse.result.activities = JobUtils.getActivitiesByIds(GroupUtils.joinActivityIds(groupsResponse.result.items));
    }
}
