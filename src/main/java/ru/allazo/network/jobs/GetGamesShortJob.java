/*
 * Requests the compact map view of games through api.getGamesShort for a rectangular map area. The
 * four corner coordinates and the zoom are always sent as given. A non-empty filter adds status,
 * activities, place, dates, times, group and repeat. City and metro are not taken from the filter
 * here.
 */
package ru.allazo.network.jobs;

import android.text.TextUtils;

import com.birbit.android.jobqueue.Params;

import retrofit2.Call;

import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.GamesShortResponse;
import ru.allazo.ui.games.GamesFilter;
import ru.allazo.ui.games.GamesFilterUtils;

public class GetGamesShortJob extends BaseRequestJob {

    public GetGamesShortJob(String nearLeftLat, String nearLeftLng, String farRightLat, String farRightLng, GamesFilter gamesFilter, float currentZoom) {
        super(new Params(Priority.highPriority));

        requestParams.put("view_type", "map");
        // Corner values are passed through unchanged as strings, so their format is whatever the
        // caller produced.
        requestParams.put("nearLeftLat", nearLeftLat);
        requestParams.put("nearLeftLng", nearLeftLng);
        requestParams.put("farRightLat", farRightLat);
        requestParams.put("farRightLng", farRightLng);
        // A float zoom such as 12.5f is sent as "12.5", and 12f as "12.0".
        requestParams.put("zoom", String.valueOf(currentZoom));

        // Null or empty filters add nothing beyond the bounds and zoom.
        if (gamesFilter != null && GamesFilterUtils.hasAnyFilter(gamesFilter)) {
            String status = GamesFilterUtils.getStateCode(gamesFilter);
            if (!TextUtils.isEmpty(status)) {
                requestParams.put("status", status);
            }

            String activityIds = GamesFilterUtils.getActivityIds(gamesFilter);
            if (!TextUtils.isEmpty(activityIds)) {
                requestParams.put("activity_id", activityIds);
            }

            if (gamesFilter.getPlace() != null) {
                requestParams.put("place_id", String.valueOf(gamesFilter.getPlace().getId()));
            }

            // Dates use day.month.year and times hours:minutes; an empty formatted value is left
            // out.
            String dateFrom = GamesFilterUtils.formatDateFrom(gamesFilter, "dd.MM.yyyy");
            if (!TextUtils.isEmpty(dateFrom)) {
                requestParams.put("start_date_from", dateFrom);
            }

            String dateTo = GamesFilterUtils.formatDateTo(gamesFilter, "dd.MM.yyyy");
            if (!TextUtils.isEmpty(dateTo)) {
                requestParams.put("start_date_to", dateTo);
            }

            String timeFrom = GamesFilterUtils.formatTimeFrom(gamesFilter, "HH:mm");
            if (!TextUtils.isEmpty(timeFrom)) {
                requestParams.put("start_time_from", timeFrom);
            }

            String timeTo = GamesFilterUtils.formatTimeTo(gamesFilter, "HH:mm");
            if (!TextUtils.isEmpty(timeTo)) {
                requestParams.put("start_time_to", timeTo);
            }

            if (gamesFilter.getGroup() != null) {
                requestParams.put("group_id", String.valueOf(gamesFilter.getGroup().getId()));
            }

            // Only positive repeat ids are sent.
            if (gamesFilter.getGameRepeatId() > 0) {
                requestParams.put("game_repeat_id", String.valueOf(gamesFilter.getGameRepeatId()));
            }
        }
    }

    @Override
    protected Call<? extends BaseResponse> createCall() {
        return api.getGamesShort(requestParams);
    }

    @Override
    protected BaseResponse createResponse() {
        return new GamesShortResponse();
    }
}
