/*
 * Builds a request to the users endpoint, either from search text, a UserFilter, an invite mode
 * and paging, or from an explicit id list. After a successful call it attaches the activities the
 * returned users refer to. Both argument constructors start from the no-argument one, which only
 * sets high priority and adds no parameters. createCall sends whatever requestParams holds, and
 * onSuccess resolves the activity ids summarised from the items.
 */
package ru.allazo.network.jobs;

import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.text.TextUtils;

import com.birbit.android.jobqueue.Params;

import java.util.List;

import retrofit2.Call;

import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.UsersResponse;
import ru.allazo.ui.user.UserFilter;
import ru.allazo.ui.user.UserFilterUtils;
import ru.allazo.ui.user.UserParams;
import ru.allazo.ui.user.UserUtils;

public class GetUsersJob extends BaseRequestJob {

    /**
     * Used on its own, this constructor produces a request with no parameters.
     */
    public GetUsersJob() {
        super(new Params(Priority.highPriority));
    }

    public GetUsersJob(String searchText, UserFilter userFilter, UserParams.Invite invite, Integer limit, Integer offset) {

        this();

        if (!TextUtils.isEmpty(searchText)) {
            requestParams.put("search", searchText);
        }

        // Filter parameters are sent only for a non-null filter with a criterion set. Search,
        // invite and paging do not depend on it.
        if (userFilter != null && UserFilterUtils.hasAnyFilter(userFilter)) {

            if (userFilter.getCity() != null) {
                requestParams.put("city_id", String.valueOf(userFilter.getCity().getId()));
            }

            if (userFilter.getGender() != null) {
                // The gender value is sent as returned, with no conversion.
                requestParams.put("sex", userFilter.getGender());
            }

            if (userFilter.getActivity() != null) {
                requestParams.put("activity_id", String.valueOf(userFilter.getActivity().getId()));
            }

            if (userFilter.getSportLevel() != null) {
                requestParams.put("sport_level_id", String.valueOf(userFilter.getSportLevel().getId()));
            }

            String roleIds = UserFilterUtils.getRoleCodes(userFilter);
            if (!TextUtils.isEmpty(roleIds)) {
                requestParams.put("game_role", roleIds);
            }

            if (userFilter.getGamePosition() != null) {
                requestParams.put("game_position_id", String.valueOf(userFilter.getGamePosition().getId()));
            }

            if (userFilter.getActive() != null) {
                // The active value is sent as returned under is_paid.
                requestParams.put("is_paid", userFilter.getActive());
            }

            // Each price bound is sent only when the helper yields non-empty text, so an unset
            // bound adds no key.
            String priceFrom = UserFilterUtils.getMinPriceText(userFilter);
            if (!TextUtils.isEmpty(priceFrom)) {
                requestParams.put("price_from", priceFrom);
            }

            String priceTo = UserFilterUtils.getMaxPriceText(userFilter);
            if (!TextUtils.isEmpty(priceTo)) {
                requestParams.put("price_to", priceTo);
            }

            if (userFilter.getCurrency() != null) {
                requestParams.put("currency_id", String.valueOf(userFilter.getCurrency().getId()));
            }

            if (userFilter.getPlace() != null) {
                requestParams.put("place_id", String.valueOf(userFilter.getPlace().getId()));
            }
        }

        // The enum constant's name is sent, so renaming a constant changes the value the server
        // receives.
        if (invite != null) {
            requestParams.put("invite", invite.name());
        }

        if (limit != null) {
            requestParams.put("limit", String.valueOf(limit));
        }

        if (offset != null) {
            requestParams.put("offset", String.valueOf(offset));
        }
    }

    /**
     * Looks users up by id: [4, 9] becomes id=4,9, and a null or empty list sends no id. Invite is
     * the only other parameter.
     */
    public GetUsersJob(List<Integer> ids, UserParams.Invite invite) {
        this();

        if (ids != null && ids.size() > 0) {
            requestParams.put("id", TextUtils.join(",", ids));
        }

        if (invite != null) {
            requestParams.put("invite", invite.name());
        }
    }

    @Override
    protected Call<? extends BaseResponse> createCall() {
        return api.getUsers(requestParams);
    }

    @Override
    protected BaseResponse createResponse() {
        return new UsersResponse();
    }

    @Override
    protected void onSuccess(BaseResponse response)
            throws RemoteException, OperationApplicationException {
        UsersResponse usersResponse = (UsersResponse) response;

        // Activities come from ids summarised across all returned users and are looked up in a
        // single getActivitiesByIds call.
        usersResponse.result.activities = JobUtils.getActivitiesByIds(UserUtils.getActivityIdsSummary(usersResponse.result.items));
    }
}
