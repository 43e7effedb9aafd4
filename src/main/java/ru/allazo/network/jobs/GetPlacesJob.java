/*
 * Builds the query for a place list request from a filter, a search page, a set of ids or a
 * position, storing each value as a string in the inherited requestParams that createCall sends.
 * The search and coordinate constructors start from the filter constructor, so filter parameters
 * go in first and their own keys are added on top. Each filter parameter is added only when its
 * value is non-empty, so unset fields never reach the request. After a response, onSuccess looks
 * up the activities the returned places reference and stores them on the result.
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
import ru.allazo.model.response.PlacesResponse;
import ru.allazo.ui.place.PlaceFilter;
import ru.allazo.ui.place.PlaceFilterUtils;
import ru.allazo.ui.place.PlaceParams;
import ru.allazo.ui.place.PlaceUtils;

public class GetPlacesJob extends BaseRequestJob {

    /**
     * Pattern handed to PlaceFilterUtils for the start-time bounds. As a date pattern it gives
     * 24-hour hours and minutes, such as 07:05 or 18:30.
     */
    private final String timeFormat = "HH:mm";

    public GetPlacesJob() {
        super(new Params(Priority.highPriority));
    }

    public GetPlacesJob(PlaceFilter filter) {
        this();
        // A null filter, or one with nothing set, adds no parameters.
        if (filter != null && PlaceFilterUtils.hasAnyFilter(filter)) {
            if (PlaceFilterUtils.isFavorite(filter)) {
                requestParams.put("is_favorite", String.valueOf(true));
            }
            // City and metro apply only when the view type is set and is not Map; a null view type
            // skips them too.
            if (filter.getViewType() != null && !filter.getViewType().equals(PlaceParams.ViewType.Map)) {
                if (filter.getCity() != null) {
                    requestParams.put("city_id", String.valueOf(filter.getCity().getId()));
                }
                String metro = PlaceFilterUtils.getMetroStationIds(filter);
                if (!TextUtils.isEmpty(metro)) {
                    requestParams.put("metro_station_id", metro);
                }
            }
            String startTimeFrom = PlaceFilterUtils.formatDateFrom(filter, timeFormat);
            if (!TextUtils.isEmpty(startTimeFrom)) {
                requestParams.put("start_time_from", startTimeFrom);
            }
            String startTimeTo = PlaceFilterUtils.formatDateTo(filter, timeFormat);
            if (!TextUtils.isEmpty(startTimeTo)) {
                requestParams.put("start_time_to", startTimeTo);
            }
            String activityId = PlaceFilterUtils.getActivityIds(filter);
            if (!TextUtils.isEmpty(activityId)) {
                requestParams.put("activity_id", activityId);
            }
            String infrastructureId = PlaceFilterUtils.getInfrastructureIds(filter);
            if (!TextUtils.isEmpty(infrastructureId)) {
                requestParams.put("place_infrastructure", infrastructureId);
            }
            String flooringId = PlaceFilterUtils.getFlooringIds(filter);
            if (!TextUtils.isEmpty(flooringId)) {
                requestParams.put("place_flooring", flooringId);
            }
            String priceFrom = PlaceFilterUtils.formatPriceFrom(filter);
            if (!TextUtils.isEmpty(priceFrom)) {
                requestParams.put("price_from", priceFrom);
            }
            String priceTo = PlaceFilterUtils.formatPriceTo(filter);
            if (!TextUtils.isEmpty(priceTo)) {
                requestParams.put("price_to", priceTo);
            }
            String weekday = PlaceFilterUtils.getOptionIds(filter);
            if (!TextUtils.isEmpty(weekday)) {
                requestParams.put("weekday", weekday);
            }
            // String.valueOf(true) sends the text "true", as for is_favorite.
            if (filter.isEnabled()) {
                requestParams.put("hide_backyard", String.valueOf(true));
            }
            // Uses the same activity_id key as the joined ids above and runs after it, so with a
            // selected activity this value is the one put last.
            if (filter.getSelectedActivity() != null) {
                requestParams.put("activity_id", String.valueOf(filter.getSelectedActivity().getId()));
            }
        }
    }

    public GetPlacesJob(String search, PlaceFilter defaultFilter, Integer limit, Integer offset) {
        this(defaultFilter);
        if (!TextUtils.isEmpty(search)) {
            requestParams.put("search", search);
        }
        // A null limit or offset is left out of the request.
        if (limit != null) {
            requestParams.put("limit", String.valueOf(limit));
        }
        if (offset != null) {
            requestParams.put("offset", String.valueOf(offset));
        }
    }

    public GetPlacesJob(List<Integer> ids) {
        this();
        if (ids != null && ids.size() > 0) {
            // Ids are sent comma-joined, so [3, 7, 9] becomes "3,7,9". A null or empty list adds
            // no id parameter.
            requestParams.put("id", TextUtils.join(",", ids));
        }
    }

    public GetPlacesJob(PlaceFilter defaultFilter, double lat, double lng) {
        this(defaultFilter);
        // Coordinates go under the bracketed keys lat_lng[lat] and lat_lng[lng], added after the
        // filter's parameters.
        requestParams.put("lat_lng[lat]", String.valueOf(lat));
        requestParams.put("lat_lng[lng]", String.valueOf(lng));
    }

    @Override
    protected Call<? extends BaseResponse> createCall() {
        return api.getPlaces(requestParams);
    }

    @Override
    protected BaseResponse createResponse() {
        return new PlacesResponse();
    }

    @Override
    protected void onSuccess(BaseResponse response) throws RemoteException, OperationApplicationException,
            IOException, GroupJobException {
        PlacesResponse placesResponse = (PlacesResponse) response;
        // Joins the activity ids of the returned places through PlaceUtils and replaces
        // result.activities with what JobUtils.getActivitiesByIds returns for them.
        String ids = PlaceUtils.getActivityIdsJoined(placesResponse.result.items);
        placesResponse.result.activities = JobUtils.getActivitiesByIds(ids);
    }
}
