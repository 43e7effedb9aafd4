/*
 * Builds the query for the calendar view of the user's games. It works either from an explicit
 * date range plus a filter, or from the date span of one repeating game. The no-argument
 * constructor sets view_type to calendar, and the other constructors chain to it first. Each date
 * is handled in a UTC calendar and sent as dd.MM.yyyy, and createCall passes the collected map to
 * api.getUserCurrentGamesShortCalendar.
 */
package ru.allazo.network.jobs;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.birbit.android.jobqueue.Params;

import java.util.Calendar;
import java.util.TimeZone;

import retrofit2.Call;

import ru.allazo.MyDateUtils;
import ru.allazo.model.GameRepeat;
import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.GamesShortCalendarResponse;
import ru.allazo.ui.games.GamesFilter;
import ru.allazo.ui.games.GamesFilterUtils;

public class GetUserCurrentGamesShortCalendarJob extends BaseRequestJob {


    public GetUserCurrentGamesShortCalendarJob() {
        super(new Params(Priority.highPriority));

        requestParams.put("view_type", "calendar");
    }

    /**
     * startTime and endTime are epoch milliseconds; each is optional and adds its bound only when
     * present. Unlike the list job, this constructor reads neither the filter's own date fields
     * nor its status, so the date range comes only from these arguments.
     */
    public GetUserCurrentGamesShortCalendarJob(GamesFilter filter, @Nullable Long startTime, @Nullable Long endTime) {
        this();

        if (startTime != null) {
            // Reading the millis in UTC keeps the sent day the same whatever the device's time
            // zone. A value at UTC midnight is therefore not moved back to the previous day in
            // zones west of UTC.
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            calendar.setTimeInMillis(startTime);
            String startTimeFrom = MyDateUtils.formatCalendar(calendar, "dd.MM.yyyy", "");
            // An empty formatted date sends no key.
            if (!TextUtils.isEmpty(startTimeFrom)) {
                requestParams.put("start_date_from", startTimeFrom);
            }
        }

        if (endTime != null) {
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            calendar.setTimeInMillis(endTime);
            String startTimeFrom = MyDateUtils.formatCalendar(calendar, "dd.MM.yyyy", "");
            if (!TextUtils.isEmpty(startTimeFrom)) {
                // Sent under start_date_to, the upper bound on a game's start date.
                requestParams.put("start_date_to", startTimeFrom);
            }
        }

        if (filter != null && GamesFilterUtils.hasAnyFilter(filter)) {
            // Activities
            String activities = GamesFilterUtils.getActivityIds(filter);
            if (!TextUtils.isEmpty(activities)) {
                requestParams.put("activity_id", activities);
            }

            // City
            if (filter.getCity() != null) {
                // Here city and metro stations are sent whatever the view type, unlike the list
                // job, which drops them for the map view.
                requestParams.put("city_id", String.valueOf(filter.getCity().getId()));
            }

            // Metro Station
            String stations = GamesFilterUtils.getMetroIds(filter);
            if (!TextUtils.isEmpty(stations)) {
                requestParams.put("metro_station_id", stations);
            }

            // Place
            if (filter.getPlace() != null) {
                requestParams.put("place_id", String.valueOf(filter.getPlace().getId()));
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

            if (filter.getGameRepeatId() > 0) {
                requestParams.put("game_repeat_id", String.valueOf(filter.getGameRepeatId()));
            }

        }
    }

    /**
     * The repeat's id and the bounds from its date_from and date_to make up the whole query; no
     * filter applies.
     */
    public GetUserCurrentGamesShortCalendarJob(@NonNull GameRepeat repeat) {
        this();
        requestParams.put("game_repeat_id", String.valueOf(repeat.getId()));

        Calendar dateFrom = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // date_from is parsed as yyyy-MM-dd in the same UTC zone it is later formatted in, so the
        // day carries over unchanged into the dd.MM.yyyy form.
        dateFrom.setTimeInMillis(MyDateUtils.parseTime(repeat.getDate_from(), dateFrom.getTimeZone(), "yyyy-MM-dd", 0L));
        String startTimeFrom = MyDateUtils.formatCalendar(dateFrom, "dd.MM.yyyy", "");
        if (!TextUtils.isEmpty(startTimeFrom)) {
            requestParams.put("start_date_from", startTimeFrom);
        }

        Calendar dateTo = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // date_to goes through the same parse-and-reformat steps as date_from.
        dateTo.setTimeInMillis(MyDateUtils.parseTime(repeat.getDate_to(), dateTo.getTimeZone(), "yyyy-MM-dd", 0L));
        String endTimeTo = MyDateUtils.formatCalendar(dateTo, "dd.MM.yyyy", "");
        if (!TextUtils.isEmpty(endTimeTo)) {
            requestParams.put("start_date_to", endTimeTo);
        }
    }

    @Override
    protected Call<? extends BaseResponse> createCall() {
        return api.getUserCurrentGamesShortCalendar(requestParams);
    }

    @Override
    protected BaseResponse createResponse() {
        return new GamesShortCalendarResponse();
    }
}
