/*
 * Builds a request for one user's games from a GamesFilter, search text, paging, an id list or a
 * map position, then attaches activity and activity group data once the response arrives. The
 * public constructors chain into two private ones. The no-argument constructor sets high priority.
 * The filter constructor copies each set filter criterion into requestParams as a string.
 * createCall sends those parameters with userId, createResponse supplies the GamesResponse to
 * fill, and onSuccess enriches it.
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

public class GetUserGamesJob extends BaseRequestJob {

    /**
     * Path id for the request. The filter constructor sets it from the filter's user only when the
     * filter has a criterion, and the id-list constructor sets it directly. Otherwise it keeps its
     * default of 0.
     */
    private int userId;

    private GetUserGamesJob() {
        super(new Params(Priority.highPriority));
    }

    private GetUserGamesJob(GamesFilter filter) {
        this();

        // A null filter, or one with no criterion, adds no filter parameters and leaves userId
        // unset.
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

            // city and metro are not sent for the map view
            if (filter.getViewType() != null && !filter.getViewType().equals(GameParams.ViewType.Map)) {
                if (filter.getCity() != null) {
                    requestParams.put("city_id", String.valueOf(filter.getCity().getId()));
                }

                String metroIds = GamesFilterUtils.getMetroIds(filter);
                if (!TextUtils.isEmpty(metroIds)) {
                    requestParams.put("metro_station_id", metroIds);
                }
            }

            if (filter.getPlace() != null) {
                requestParams.put("place_id", String.valueOf(filter.getPlace().getId()));
            }

            // Dates are sent in day.month.year form and the times below in 24-hour hours:minutes
            // form. Each key is added only when the helper returns a non-empty string.
            String datetimeFrom = GamesFilterUtils.formatDateFrom(filter, "dd.MM.yyyy");
            if (!TextUtils.isEmpty(datetimeFrom)) {
                requestParams.put("start_date_from", datetimeFrom);
            }

            String datetimeTo = GamesFilterUtils.formatDateTo(filter, "dd.MM.yyyy");
            if (!TextUtils.isEmpty(datetimeTo)) {
                requestParams.put("start_date_to", datetimeTo);
            }

            String timeFrom = GamesFilterUtils.formatTimeFrom(filter, "HH:mm");
            if (!TextUtils.isEmpty(timeFrom)) {
                requestParams.put("start_time_from", timeFrom);
            }

            String timeTo = GamesFilterUtils.formatTimeTo(filter, "HH:mm");
            if (!TextUtils.isEmpty(timeTo)) {
                requestParams.put("start_time_to", timeTo);
            }

            // Organizer-only sends member_state=ORGANIZER. When the flag is off, no member_state
            // key is sent at all.
            if (filter.isOrganizerOnly()) {
                requestParams.put("member_state", "ORGANIZER");
            }

            String roles = GamesFilterUtils.getRoleCodes(filter);
            if (!TextUtils.isEmpty(roles)) {
                requestParams.put("game_role", roles);
            }
        }
    }

    /**
     * Filter parameters are applied first through this(filter). Search, limit and offset are added
     * afterwards and only when given, so a null limit or offset sends no paging key.
     */
    public GetUserGamesJob(String searchText, GamesFilter filter, Integer limit, Integer offset) {
        this(filter);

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

    /**
     * Fetches specific games by id: a list such as [3, 7] is sent as id=3,7, and a null or empty
     * list sends no id key. No filter parameters are added.
     */
    public GetUserGamesJob(int userId, List<Integer> ids) {
        this();

        this.userId = userId;

        if (ids != null && ids.size() > 0) {
            requestParams.put("id", TextUtils.join(",", ids));
        }
    }

    /**
     * Adds a position on top of the filter parameters. String.valueOf turns doubles into text such
     * as 55.75, and both keys are always sent.
     */
    public GetUserGamesJob(GamesFilter filter, double lat, double lng) {
        this(filter);

        requestParams.put("lat_lng[lat]", String.valueOf(lat));
        requestParams.put("lat_lng[lng]", String.valueOf(lng));
    }

    @Override
    protected Call<? extends BaseResponse> createCall() {
        return api.getUserGames(userId, requestParams);
    }

    @Override
    protected BaseResponse createResponse() {
        return new GamesResponse();
    }

    @Override
    protected void onSuccess(BaseResponse response)
            throws RemoteException, OperationApplicationException, IOException, GroupJobException {
        GamesResponse gamesResponse = (GamesResponse) response;

        // Activities are looked up from the ids found in the returned items, and activity groups
        // are then built from those activities, so this order must stay.
        gamesResponse.result.activities = JobUtils.getActivitiesByIds(ActivityGroupUtils.buildActivityIds(gamesResponse.result.items));

        gamesResponse.result.activityGroups = JobUtils.getActivityGroups(ActivityGroupUtils.buildActivityGroupIds(gamesResponse.result.activities));
    }
}
