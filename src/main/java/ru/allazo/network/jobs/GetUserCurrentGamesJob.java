/*
 * Builds the query for the current user's list of games and adds activity data to the result. The
 * constructors chain: the no-argument one sets the priority, and the filter one copies filter
 * fields into requestParams. The search/paging and coordinate constructors call the filter one
 * first, then add their own keys, while the id-list constructor skips filters. createCall sends
 * the map to api.getUserCurrentGames. onSuccess loads the activities for the returned games, then
 * the activity groups for those activities.
 */
package ru.allazo.network.jobs;

import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.text.TextUtils;

import com.birbit.android.jobqueue.Params;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;

import ru.allazo.eventbus.GroupJobException;
import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.GamesResponse;
import ru.allazo.ui.games.GameParams;
import ru.allazo.ui.games.GamesFilter;
import ru.allazo.ui.games.GamesFilterUtils;
import ru.allazo.ui.main_screen.ActivityGroupUtils;

public class GetUserCurrentGamesJob extends BaseRequestJob {

    /**
     * Pattern for the time-of-day bounds, so 18:30 is sent as "18:30" and 7:00 as "07:00".
     */
    private final String timeFormat = "HH:mm";

    public GetUserCurrentGamesJob() {
        super(new Params(Priority.highPriority));
    }

    public GetUserCurrentGamesJob(GamesFilter filter) {
        this();

        // A null filter, or one with nothing set, adds no keys here; only what the chaining
        // constructor adds afterwards is sent.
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

            // City and metro stations are sent only for a known view that is not the map view.
            // With a null view type or the Map view, they are left out.
            if (filter.getViewType() != null && !filter.getViewType().equals(GameParams.ViewType.Map)) {
                // City
                if (filter.getCity() != null) {
                    requestParams.put("city_id", String.valueOf(filter.getCity().getId()));
                }

                // Metro Station
                String stations = GamesFilterUtils.getMetroIds(filter);
                if (!TextUtils.isEmpty(stations)) {
                    requestParams.put("metro_station_id", stations);
                }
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
                // The end date goes under start_date_to and sets the upper bound on the games'
                // start date.
                requestParams.put("start_date_to", endDateTo);
            }

            // StartTimeFrom
            String startTimeFrom = GamesFilterUtils.formatTimeFrom(filter, timeFormat);
            if (!TextUtils.isEmpty(startTimeFrom)) {
                requestParams.put("start_time_from", startTimeFrom);
            }

            // EndTimeTo
            String endTimeTo = GamesFilterUtils.formatTimeTo(filter, timeFormat);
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

            // A repeat id of zero or less means no repeat filter.
            if (filter.getGameRepeatId() > 0) {
                requestParams.put("game_repeat_id", String.valueOf(filter.getGameRepeatId()));
            }

        }
    }

    /**
     * Search is added only when it is non-empty, and limit and offset only when they are non-null;
     * all three come on top of the filter keys.
     */
    public GetUserCurrentGamesJob(String search, GamesFilter filter, Integer limit, Integer offset) {
        this(filter);

        if (!TextUtils.isEmpty(search)) {
            requestParams.put("search", search);
        }
        if (limit != null) {
            requestParams.put("limit", String.valueOf(limit));
        }
        if (offset != null) {
            requestParams.put("offset", String.valueOf(offset));
        }
    }

    public GetUserCurrentGamesJob(List<Integer> ids) {
        this();

        // The ids are joined with commas, so [3, 7, 12] is sent as "3,7,12". A null or empty list
        // sends no id key.
        if (ids != null && ids.size() > 0) {
            requestParams.put("id", TextUtils.join(",", ids));
        }
    }

    public GetUserCurrentGamesJob(GamesFilter filter, double lat, double lng) {
        this(filter);

        // The point is carried as two entries with bracketed keys, and String.valueOf on a double
        // gives a value such as "55.75".
        requestParams.put("lat_lng[lat]", String.valueOf(lat));
        requestParams.put("lat_lng[lng]", String.valueOf(lng));
    }

    @Override
    protected Call<? extends BaseResponse> createCall() {
        return api.getUserCurrentGames(requestParams);
    }

    @Override
    protected BaseResponse createResponse() {
        return new GamesResponse();
    }

    @Override
    protected void onSuccess(BaseResponse response) throws RemoteException, OperationApplicationException, IOException, GroupJobException {
        // Order matters here: the group ids are built from the activities loaded on this step, so
        // the activity lookup must finish before the group lookup.
        String activityIds = ActivityGroupUtils.buildActivityIds(((GamesResponse) response).result.items);
        ((GamesResponse) response).result.activities = JobUtils.getActivitiesByIds(activityIds);

        String activityGroupIds = ActivityGroupUtils.buildActivityGroupIds(((GamesResponse) response).result.activities);
        ((GamesResponse) response).result.activityGroups = JobUtils.getActivityGroups(activityGroupIds);
    }
}
