/*
 * Loads the places of one activity through JobUtils and merges places that share exactly the same
 * latitude and longitude into one PlaceShort marker, which carries the ids of every place at that
 * point. The marker list and the total number of places go out together in a sticky database
 * event.
 */
package ru.allazo.network.jobs.db;

import com.birbit.android.jobqueue.Params;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.allazo.eventbus.db.GetFavoritePlacesShortFromDbEvent;
import ru.allazo.model.Activity;
import ru.allazo.model.Place;
import ru.allazo.model.PlaceShort;
import ru.allazo.network.jobs.BaseJob;
import ru.allazo.network.jobs.JobUtils;
import ru.allazo.network.jobs.Priority;

public class GetFavoritePlacesShortFromDbJob extends BaseJob {

    /**
     * Stays null when the job is built without an activity, and the null is passed to JobUtils
     * unchanged.
     */
    private String activityId;

    public GetFavoritePlacesShortFromDbJob(Activity activity) {
        super(new Params(Priority.urgentPriority));
        if (activity != null) {
            activityId = String.valueOf(activity.getId());
        }
    }

    @Override
    public void onRun() throws Throwable {
        List<Place> places = JobUtils.getPlacesByActivityIds(activityId);

        // group place ids by identical coordinates
        Map<LatLng, List<Integer>> placesMap = new HashMap<>();
        // LatLng compares by its latitude and longitude values, so only exactly equal doubles
        // share a key. Two points that differ in the last digit become separate markers.
        for (Place place : places) {
            LatLng latLng = new LatLng(place.getLat(), place.getLng());
            if (placesMap.containsKey(latLng)) {
                List<Integer> placeIds = placesMap.get(latLng);
                placeIds.add(place.getId());
                placesMap.put(latLng, placeIds);
            } else {
                List<Integer> placeIds = new ArrayList<>();
                placeIds.add(place.getId());
                placesMap.put(latLng, placeIds);
            }
        }

        List<PlaceShort> places2 = new ArrayList<>();
        int count = 0;
        // HashMap iteration order is unspecified, so markers do not follow the order in which the
        // places were loaded.
        for (LatLng latLng : placesMap.keySet()) {
            PlaceShort placeShort = new PlaceShort();
            placeShort.setLat(latLng.latitude);
            placeShort.setLng(latLng.longitude);
            List<Integer> placeIds = placesMap.get(latLng);
            placeShort.setPlace_ids(placeIds);
            placeShort.setCount(placeIds.size());
            places2.add(placeShort);
            // The sum of the group sizes equals the number of loaded places. For example, three
            // places where two share coordinates give markers with counts 2 and 1, and a count of
            // 3.
            count += placeIds.size();
        }

        postStickyDbEvent(new GetFavoritePlacesShortFromDbEvent(places2, count));
    }
}
