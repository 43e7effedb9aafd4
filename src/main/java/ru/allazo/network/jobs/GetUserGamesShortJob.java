/*
 * Builds a map-view request for a user's games inside a rectangle given by two corners. The
 * constructor sets view_type to map, sends the corner coordinates and the zoom level, and then
 * adds the filter's criteria. createCall sends these with userId to the short games endpoint, and
 * the reply is read into a GamesShortResponse.
 */
package ru.allazo.network.jobs;

import android.text.TextUtils;

import com.birbit.android.jobqueue.Params;

import retrofit2.Call;

import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.GamesShortResponse;
import ru.allazo.ui.games.GamesFilter;
import ru.allazo.ui.games.GamesFilterUtils;

public class GetUserGamesShortJob extends BaseRequestJob {

    /**
     * Pattern for the start time bounds: 24-hour hours and minutes.
     */
    private final String timeFormat = "HH:mm";

    private int userId;

    public GetUserGamesShortJob(String nearLeftLat, String nearLeftLng, String farRightLat, String farRightLng,
                                GamesFilter filter, float zoom) {
        super(new Params(Priority.highPriority));

        requestParams.put("view_type", "map");

        // Corner coordinates are passed through as the given strings, with no parsing or range
        // check.
        requestParams.put("nearLeftLat", nearLeftLat);
        requestParams.put("nearLeftLng", nearLeftLng);
        requestParams.put("farRightLat", farRightLat);
        requestParams.put("farRightLng", farRightLng);

        // A float zoom of 12 becomes "12.0" through String.valueOf.
        requestParams.put("zoom", String.valueOf(zoom));

        // City and metro are not among the filter keys in this request. userId is set only when
        // the filter is non-null and has a criterion; otherwise it stays 0.
        if (filter != null && GamesFilterUtils.hasAnyFilter(filter)) {

            userId = filter.getUser().getId();

            String status = GamesFilterUtils.getStateCode(filter);
            if (!TextUtils.isEmpty(status)) {
                requestParams.put("status", status);
            }

            String activityIds = GamesFilterUtils.getActivityIds(filter);
            if (!TextUtils.isEmpty(activityIds)) {
                requestParams.put("activity_id", activityIds);
            }

            if (filter.getPlace() != null) {
                requestParams.put("place_id", String.valueOf(filter.getPlace().getId()));
            }

            String datetimeFrom = GamesFilterUtils.formatDateFrom(filter, "dd.MM.yyyy");
            if (!TextUtils.isEmpty(datetimeFrom)) {
                requestParams.put("start_date_from", datetimeFrom);
            }

            String datetimeTo = GamesFilterUtils.formatDateTo(filter, "dd.MM.yyyy");
            if (!TextUtils.isEmpty(datetimeTo)) {
                requestParams.put("start_date_to", datetimeTo);
            }

            String timeFrom = GamesFilterUtils.formatTimeFrom(filter, timeFormat);
            if (!TextUtils.isEmpty(timeFrom)) {
                requestParams.put("start_time_from", timeFrom);
            }

            String timeTo = GamesFilterUtils.formatTimeTo(filter, timeFormat);
            if (!TextUtils.isEmpty(timeTo)) {
                requestParams.put("start_time_to", timeTo);
            }

            if (filter.isOrganizerOnly()) {
                requestParams.put("member_state", "ORGANIZER");
            }

            String roles = GamesFilterUtils.getRoleCodes(filter);
            if (!TextUtils.isEmpty(roles)) {
                requestParams.put("game_role", roles);
            }
        }
    }

    @Override
    protected Call<? extends BaseResponse> createCall() {
        return api.getUserGamesShort(userId, requestParams);
    }

    @Override
    protected BaseResponse createResponse() {
        return new GamesShortResponse();
    }
}
