/*
 * Searches stored places either by a list of place ids or by an activity filter with offset and
 * limit. It then loads the activities those places use and counts all places matching the filter.
 * The page, the total, the limit and the activities are posted through postStickyDbEvent. The
 * constructors only fill the fields that onRun turns into text arguments; any field left unset is
 * passed on as null.
 */
package ru.allazo.network.jobs.db;

import android.text.TextUtils;

import com.birbit.android.jobqueue.Params;

import java.util.List;

import ru.allazo.eventbus.db.GetFavoritePlacesFromDbEvent;
import ru.allazo.model.Activity;
import ru.allazo.model.Place;
import ru.allazo.network.jobs.BaseJob;
import ru.allazo.network.jobs.JobUtils;
import ru.allazo.network.jobs.Priority;
import ru.allazo.ui.place.PlaceFilter;
import ru.allazo.ui.place.PlaceFilterUtils;
import ru.allazo.ui.place.PlaceUtils;

public class GetFavoritePlacesFromDbJob extends BaseJob {

    private String placeIds;
    private String filterId;
    private Integer offset;
    private Integer limit;

    public GetFavoritePlacesFromDbJob() {
        super(new Params(Priority.urgentPriority));
    }

    public GetFavoritePlacesFromDbJob(PlaceFilter placeFilter, Integer offset, Integer limit) {
        this();

        // The selected activity's id becomes the filter only when the filter exists,
        // PlaceFilterUtils reports some filter and an activity is selected; otherwise filterId
        // stays null.
        if (placeFilter != null && PlaceFilterUtils.hasAnyFilter(placeFilter) &&
                placeFilter.getSelectedActivity() != null) {
            this.filterId = String.valueOf(placeFilter.getSelectedActivity().getId());
        }

        this.offset = offset;
        this.limit = limit;
    }

    public GetFavoritePlacesFromDbJob(List<Integer> placeIds) {
        this();
        if (placeIds != null) {
            // Ids are joined as text, e.g. [3, 8] becomes "3,8"; a null list leaves placeIds null.
            this.placeIds = TextUtils.join(",", placeIds);
        }
    }

    @Override
    public void onRun() throws Throwable {
        String offset = this.offset != null ? String.valueOf(this.offset) : null;
        String count = this.limit != null ? String.valueOf(this.limit) : null;
        // Offset and limit are passed as strings, or null when not given, e.g. offset 20 and limit
        // 10 become "20" and "10".
        List<Place> places = JobUtils.searchPlaces(null, filterId, placeIds, offset, count);
        List<Activity> activities = JobUtils.getActivitiesByIds(PlaceUtils.getActivityIdsJoined(places));
        // The count receives only the activity filter, not placeIds or paging, so it totals every
        // place matching that filter.
        int allCount = JobUtils.countPlaces(null, filterId);
        // A missing limit is reported in the event as 0.
        int limit = this.limit != null ? this.limit : 0;
        postStickyDbEvent(new GetFavoritePlacesFromDbEvent(places, allCount, limit, activities));
    }
}
