/*
 * Builds the query map for the full games list and sends it with api.getGames. Every constructor
 * starts from the no-argument one, so each job gets high priority. The filter constructor
 * translates a GamesFilter and the id constructor asks for specific games. The search and location
 * constructors add paging or coordinates on top of the filter parameters. After success,
 * activities for the listed games and their activity groups are attached to the result.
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

public class GetGamesJob extends BaseRequestJob {

    public GetGamesJob() {
        super(new Params(Priority.highPriority));
    }

    public GetGamesJob(GamesFilter gamesFilter) {
        this();
        // A null filter, or one with nothing set, leaves the map empty.
        if (gamesFilter != null && GamesFilterUtils.hasAnyFilter(gamesFilter)) {
            String status = GamesFilterUtils.getStateCode(gamesFilter);
            if (!TextUtils.isEmpty(status)) {
                requestParams.put("status", status);
            }

            String activityIds = GamesFilterUtils.getActivityIds(gamesFilter);
            if (!TextUtils.isEmpty(activityIds)) {
                requestParams.put("activity_id", activityIds);
            }

            // City and metro are sent only when a view type is set and it is not Map; place, dates
            // and times below are sent in every view.
            if (gamesFilter.getViewType() != null && !gamesFilter.getViewType().equals(GameParams.ViewType.Map)) {
                if (gamesFilter.getCity() != null) {
                    requestParams.put("city_id", String.valueOf(gamesFilter.getCity().getId()));
                }

                String metroIds = GamesFilterUtils.getMetroIds(gamesFilter);
                if (!TextUtils.isEmpty(metroIds)) {
                    requestParams.put("metro_station_id", metroIds);
                }
            }

            if (gamesFilter.getPlace() != null) {
                requestParams.put("place_id", String.valueOf(gamesFilter.getPlace().getId()));
            }

            // Dates are sent as day.month.year and times as hours:minutes; each is sent only when
            // the formatter returns a non-empty string.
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

            // Zero and negative repeat ids are treated as unset.
            if (gamesFilter.getGameRepeatId() > 0) {
                requestParams.put("game_repeat_id", String.valueOf(gamesFilter.getGameRepeatId()));
            }
        }
    }

    public GetGamesJob(List<Integer> ids) {
        this();
        if (ids != null && ids.size() > 0) {
            // Ids are comma-joined, so [3, 7] is sent as id=3,7; a null or empty list sends no id.
            requestParams.put("id", TextUtils.join(",", ids));
        }
    }

    public GetGamesJob(String searchText, GamesFilter gamesFilter, Integer limit, Integer offset) {
        // Filter parameters come first, then search, limit and offset; a null limit or offset is
        // left out.
        this(gamesFilter);
        if (!TextUtils.isEmpty(searchText)) {
            requestParams.put("search", searchText);
        }

        if (limit != null) {
            requestParams.put("limit", String.valueOf(limit));
        }

        if (offset != null) {
            requestParams.put("offset", String.valueOf(offset));
        }
    }

    public GetGamesJob(GamesFilter gamesFilter, double latitude, double longitude) {
        this(gamesFilter);
        // Coordinates are sent under bracketed keys as decimal strings, so 55.75 becomes "55.75".
        requestParams.put("lat_lng[lat]", String.valueOf(latitude));
        requestParams.put("lat_lng[lng]", String.valueOf(longitude));
    }

    @Override
    protected Call<? extends BaseResponse> createCall() {
        return api.getGames(requestParams);
    }

    @Override
    protected BaseResponse createResponse() {
        return new GamesResponse();
    }

    @Override
    protected void onSuccess(BaseResponse baseResponse) throws RemoteException, OperationApplicationException, IOException, GroupJobException {
        GamesResponse response = (GamesResponse) baseResponse;
        response.result.activities = JobUtils.getActivitiesByIds(ActivityGroupUtils.buildActivityIds(response.result.items));
        // Activity groups are derived from the activities set one line above, so this must run
        // after it.
        response.result.activityGroups = JobUtils.getActivityGroups(ActivityGroupUtils.buildActivityGroupIds(response.result.activities));
    }
}
