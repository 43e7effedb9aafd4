/*
 * Builds a calendar-view request for a user's games. The private constructor marks view_type as
 * calendar, and the public one adds a date range from millisecond timestamps plus the filter's
 * criteria. Unlike the list request, the dates come from the arguments rather than the filter, no
 * status is sent, and city and metro are sent regardless of view type. createCall passes userId
 * and the parameters to the short-calendar endpoint.
 */
package ru.allazo.network.jobs;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.birbit.android.jobqueue.Params;

import java.util.Calendar;
import java.util.TimeZone;

import retrofit2.Call;

import ru.allazo.MyDateUtils;
import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.GamesShortCalendarResponse;
import ru.allazo.ui.games.GamesFilter;
import ru.allazo.ui.games.GamesFilterUtils;

public class GetUserGamesShortCalendarJob extends BaseRequestJob {

    private int userId;

    private GetUserGamesShortCalendarJob() {
        super(new Params(Priority.highPriority));

        // Set in the shared constructor, so every instance carries it before any other parameter
        // is added.
        requestParams.put("view_type", "calendar");
    }

    public GetUserGamesShortCalendarJob(GamesFilter gamesFilter, @Nullable Long dateFrom, @Nullable Long dateTo) {
        this();

        // Timestamps are read in UTC, so the formatted day is the UTC calendar day of the instant,
        // not the device's local day. A null bound sends no key, and an empty formatted result is
        // skipped too.
        if (dateFrom != null) {
            Calendar dateFromCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            dateFromCalendar.setTimeInMillis(dateFrom);

            String dateString = MyDateUtils.formatCalendar(dateFromCalendar, "dd.MM.yyyy", "");
            if (!TextUtils.isEmpty(dateString)) {
                requestParams.put("start_date_from", dateString);
            }
        }

        if (dateTo != null) {
            Calendar dateToCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            dateToCalendar.setTimeInMillis(dateTo);

            String dateString = MyDateUtils.formatCalendar(dateToCalendar, "dd.MM.yyyy", "");
            if (!TextUtils.isEmpty(dateString)) {
                requestParams.put("start_date_to", dateString);
            }
        }

        // userId is set only here, so without a filter criterion the request uses the default 0.
        if (gamesFilter != null && GamesFilterUtils.hasAnyFilter(gamesFilter)) {

            userId = gamesFilter.getUser().getId();

            String activityIds = GamesFilterUtils.getActivityIds(gamesFilter);
            if (!TextUtils.isEmpty(activityIds)) {
                requestParams.put("activity_id", activityIds);
            }

            // City and metro are included whenever present, because this request has no view-type
            // check.
            if (gamesFilter.getCity() != null) {
                requestParams.put("city_id", String.valueOf(gamesFilter.getCity().getId()));
            }

            String metroIds = GamesFilterUtils.getMetroIds(gamesFilter);
            if (!TextUtils.isEmpty(metroIds)) {
                requestParams.put("metro_station_id", metroIds);
            }

            if (gamesFilter.getPlace() != null) {
                requestParams.put("place_id", String.valueOf(gamesFilter.getPlace().getId()));
            }

            String timeFrom = GamesFilterUtils.formatTimeFrom(gamesFilter, "HH:mm");
            if (!TextUtils.isEmpty(timeFrom)) {
                requestParams.put("start_time_from", timeFrom);
            }

            String timeTo = GamesFilterUtils.formatTimeTo(gamesFilter, "HH:mm");
            if (!TextUtils.isEmpty(timeTo)) {
                requestParams.put("start_time_to", timeTo);
            }

            if (gamesFilter.isOrganizerOnly()) {
                requestParams.put("member_state", "ORGANIZER");
            }

            String roles = GamesFilterUtils.getRoleCodes(gamesFilter);
            if (!TextUtils.isEmpty(roles)) {
                requestParams.put("game_role", roles);
            }
        }
    }

    @Override
    protected Call<? extends BaseResponse> createCall() {
        return api.getUserGamesShortCalendar(userId, requestParams);
    }

    @Override
    protected BaseResponse createResponse() {
        return new GamesShortCalendarResponse();
    }
}
