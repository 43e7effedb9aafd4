/*
 * Builds the query for games shown on a map inside a visible rectangle. The constructor sets
 * view_type to map, adds the four corner coordinates and the zoom, then copies the filter fields
 * that are set. createCall sends the map to api.getUserCurrentGamesShort, and createResponse
 * supplies an empty GamesShortResponse.
 */
package ru.allazo.network.jobs;

import android.text.TextUtils;

import com.birbit.android.jobqueue.Params;

import retrofit2.Call;

import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.GamesShortResponse;
import ru.allazo.ui.games.GamesFilter;
import ru.allazo.ui.games.GamesFilterUtils;

public class GetUserCurrentGamesShortJob extends BaseRequestJob {

    public GetUserCurrentGamesShortJob(String nearLeftLat, String nearLeftLng, String farRightLat, String farRightLng,
                                       GamesFilter filter, float zoom) {
        super(new Params(Priority.highPriority));

        requestParams.put("view_type", "map");

        requestParams.put("nearLeftLat", nearLeftLat);
        requestParams.put("nearLeftLng", nearLeftLng);
        requestParams.put("farRightLat", farRightLat);
        requestParams.put("farRightLng", farRightLng);
        // String.valueOf on the float gives, for example, "14.0" for a zoom of 14f.
        requestParams.put("zoom", String.valueOf(zoom));

        // City and metro stations are never read here, because the map bounds define the area.
        // Every other key matches the filter keys of the list job.
        if (filter != null && GamesFilterUtils.hasAnyFilter(filter)) {

            // Status
            String state = GamesFilterUtils.getStateCode(filter);
            if (!TextUtils.isEmpty(state)) {
                requestParams.put("status", state);
            }

            // Activities
            String activities = GamesFilterUtils.getActivityIds(filter);
            if (!TextUtils.isEmpty(activities)) {
                requestParams.put("activity_id", activities);
            }

            // Place
            if (filter.getPlace() != null) {
                requestParams.put("place_id", String.valueOf(filter.getPlace().getId()));
            }

            // StartDateFrom
            String startDateFrom = GamesFilterUtils.formatDateFrom(filter, "dd.MM.yyyy");
            if (!TextUtils.isEmpty(startDateFrom)) {
                requestParams.put("start_date_from", startDateFrom);
            }

            // EndDateTo
            String endDateTo = GamesFilterUtils.formatDateTo(filter, "dd.MM.yyyy");
            if (!TextUtils.isEmpty(endDateTo)) {
                // The upper date bound goes under start_date_to, just as the upper time bound goes
                // under start_time_to.
                requestParams.put("start_date_to", endDateTo);
            }

            // StartTimeFrom
            String startTimeFrom = GamesFilterUtils.formatTimeFrom(filter, "HH:mm");
            if (!TextUtils.isEmpty(startTimeFrom)) {
                requestParams.put("start_time_from", startTimeFrom);
            }

            // EndTimeTo
            String endTimeTo = GamesFilterUtils.formatTimeTo(filter, "HH:mm");
            if (!TextUtils.isEmpty(endTimeTo)) {
                requestParams.put("start_time_to", endTimeTo);
            }

            // User Individual Game State
            String useStates = GamesFilterUtils.getStateCodes(filter);
            if (!TextUtils.isEmpty(useStates)) {
                requestParams.put("member_state", useStates);
            }

            // User Individual Game Role
            String useRoles = GamesFilterUtils.getRoleCodes(filter);
            if (!TextUtils.isEmpty(useRoles)) {
                requestParams.put("game_role", useRoles);
            }

            if (filter.getGroup() != null) {
                requestParams.put("group_id", String.valueOf(filter.getGroup().getId()));
            }

            // Only a repeat id above zero is sent.
            if (filter.getGameRepeatId() > 0) {
                requestParams.put("game_repeat_id", String.valueOf(filter.getGameRepeatId()));
            }

        }

    }

    @Override
    protected Call<? extends BaseResponse> createCall() {
        return api.getUserCurrentGamesShort(requestParams);
    }

    @Override
    protected BaseResponse createResponse() {
        return new GamesShortResponse();
    }
}
