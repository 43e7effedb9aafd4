/*
 * Requests the calendar view of games through api.getGamesShortCalendar, always with view_type set
 * to calendar. The date range comes from the two millisecond arguments, not from the filter. The
 * filter supplies activities, city, metro, place, times, group and repeat. Unlike the list job,
 * the filter's status and dates are not sent, and city and metro do not depend on a view type.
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

public class GetGamesShortCalendarJob extends BaseRequestJob {
    public GetGamesShortCalendarJob(GamesFilter gamesFilter, @Nullable Long dateFrom, @Nullable Long dateTo) {
        super(new Params(Priority.highPriority));

        requestParams.put("view_type", "calendar");

        if (dateFrom != null) {
            // The value is read in UTC, not the device zone, so 0 ms falls on 1 January 1970
            // whatever the phone's time zone. A null dateFrom sends no lower bound.
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            calendar.setTimeInMillis(dateFrom);

            // An empty result leaves start_date_from out rather than sending it blank.
            String startDate = MyDateUtils.formatCalendar(calendar, "dd.MM.yyyy", "");
            if (!TextUtils.isEmpty(startDate)) {
                requestParams.put("start_date_from", startDate);
            }
        }

        if (dateTo != null) {
            // The upper bound uses the same UTC conversion.
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            calendar.setTimeInMillis(dateTo);

            String startDate = MyDateUtils.formatCalendar(calendar, "dd.MM.yyyy", "");
            if (!TextUtils.isEmpty(startDate)) {
                requestParams.put("start_date_to", startDate);
            }
        }

        // Without a filter, or with nothing set in it, only view_type and any dates are sent.
        if (gamesFilter != null && GamesFilterUtils.hasAnyFilter(gamesFilter)) {
            String activityIds = GamesFilterUtils.getActivityIds(gamesFilter);
            if (!TextUtils.isEmpty(activityIds)) {
                requestParams.put("activity_id", activityIds);
            }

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

            if (gamesFilter.getGroup() != null) {
                requestParams.put("group_id", String.valueOf(gamesFilter.getGroup().getId()));
            }

            // Repeat ids of zero or less mean no repeat restriction.
            if (gamesFilter.getGameRepeatId() > 0) {
                requestParams.put("game_repeat_id", String.valueOf(gamesFilter.getGameRepeatId()));
            }
        }
    }

    @Override
    protected Call<? extends BaseResponse> createCall() {
        return api.getGamesShortCalendar(requestParams);
    }

    @Override
    protected BaseResponse createResponse() {
        return new GamesShortCalendarResponse();
    }
}
