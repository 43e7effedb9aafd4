/*
 * Builds the query for a map search of places inside a visible rectangle and sends it through the
 * API's short-places call. The constructor fills the inherited requestParams with the corner
 * coordinates and the zoom, then adds one key for each filter field that is set. createCall passes
 * that same map to api.getPlacesShort, and createResponse supplies an empty PlacesShortResponse to
 * hold the result. Filter values that come back null or empty are left out rather than sent blank.
 */
package ru.allazo.network.jobs;

import android.text.TextUtils;

import com.birbit.android.jobqueue.Params;

import retrofit2.Call;

import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.PlacesShortResponse;
import ru.allazo.ui.place.PlaceFilter;
import ru.allazo.ui.place.PlaceFilterUtils;

public class GetPlacesShortJob extends BaseRequestJob {
    /**
     * Pattern for the time-of-day filters, so 9:05 in the morning is sent as "09:05".
     */
    private final String timeFormat = "HH:mm";

    public GetPlacesShortJob(String nearLeftLat, String nearLeftLng, String farRightLat, String farRightLng, PlaceFilter filter,
                             float zoom) {
        super(new Params(Priority.highPriority));

        // Sent as the string "true", the same way as every other boolean flag in this job.
        requestParams.put("is_map", String.valueOf(true));
        requestParams.put("nearLeftLat", nearLeftLat);
        requestParams.put("nearLeftLng", nearLeftLng);
        requestParams.put("farRightLat", farRightLat);
        requestParams.put("farRightLng", farRightLng);
        // String.valueOf on the float gives its decimal form, so a zoom of 12.5f is sent as
        // "12.5".
        requestParams.put("zoom", String.valueOf(zoom));

        // With no filter, or a filter where nothing is set, the request carries only the map flag,
        // the bounds and the zoom.
        if (filter != null && PlaceFilterUtils.hasAnyFilter(filter)) {
            // Favorite
            if (PlaceFilterUtils.isFavorite(filter)) {
                requestParams.put("is_favorite", String.valueOf(true));
            }


            // StartTimeFrom
            String startTimeFrom = PlaceFilterUtils.formatDateFrom(filter, timeFormat);
            if (!TextUtils.isEmpty(startTimeFrom)) {
                requestParams.put("start_time_from", startTimeFrom);
            }

            // EndTimeTo
            String endTimeTo = PlaceFilterUtils.formatDateTo(filter, timeFormat);
            if (!TextUtils.isEmpty(endTimeTo)) {
                // The upper time bound is sent under the start_time_to key, the same key the game
                // jobs use for this bound.
                requestParams.put("start_time_to", endTimeTo);
            }

            // Activities
            String activities = PlaceFilterUtils.getActivityIds(filter);
            if (!TextUtils.isEmpty(activities)) {
                requestParams.put("activity_id", activities);
            }

            // Infrastructure
            String infrastructure = PlaceFilterUtils.getInfrastructureIds(filter);
            if (!TextUtils.isEmpty(infrastructure)) {
                requestParams.put("place_infrastructure", infrastructure);
            }

            // Flooring
            String flooring = PlaceFilterUtils.getFlooringIds(filter);
            if (!TextUtils.isEmpty(flooring)) {
                requestParams.put("place_flooring", flooring);
            }

            // PriceFrom
            String priceFrom = PlaceFilterUtils.formatPriceFrom(filter);
            if (!TextUtils.isEmpty(priceFrom)) {
                requestParams.put("price_from", priceFrom);
            }

            // PriceTo
            String priceTo = PlaceFilterUtils.formatPriceTo(filter);
            if (!TextUtils.isEmpty(priceTo)) {
                requestParams.put("price_to", priceTo);
            }

            // Weekday
            String days = PlaceFilterUtils.getOptionIds(filter);
            if (!TextUtils.isEmpty(days)) {
                requestParams.put("weekday", days);
            }

            // A true isEnabled on the filter adds the hide_backyard flag; false adds nothing, so
            // the flag is never sent as false.
            if (filter.isEnabled()) {
                requestParams.put("hide_backyard", String.valueOf(true));
            }

            // This runs after the activity list, so when a single activity is selected, its id is
            // the last value written for activity_id.
            if (filter.getSelectedActivity() != null) {
                requestParams.put("activity_id", String.valueOf(filter.getSelectedActivity().getId()));
            }

        }

    }

    @Override
    protected Call<? extends BaseResponse> createCall() {
        return api.getPlacesShort(requestParams);
    }

    @Override
    protected BaseResponse createResponse() {
        return new PlacesShortResponse();
    }

}
