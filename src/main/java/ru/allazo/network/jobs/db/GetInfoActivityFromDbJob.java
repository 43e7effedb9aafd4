/*
 * Looks up activities through JobUtils.searchActivities using optional group ids, an activity id
 * and search text, then posts the results together with the search text in a sticky event. All
 * public constructors chain to the private one, which sets the priority and the details flag.
 */
package ru.allazo.network.jobs.db;

import android.text.TextUtils;

import com.birbit.android.jobqueue.Params;

import java.util.List;

import ru.allazo.eventbus.db.GetActivityFromDbEvent;
import ru.allazo.model.Activity;
import ru.allazo.network.jobs.BaseJob;
import ru.allazo.network.jobs.JobUtils;
import ru.allazo.network.jobs.Priority;

public class GetInfoActivityFromDbJob extends BaseJob {
    private boolean withDetails;
    private String search;
    /**
     * Null unless the given id is positive, so 0 or a negative id is passed on as null.
     */
    private String activityId;
    /**
     * Either a comma-joined id list such as "3,7,9" or null when the list is null or empty.
     */
    private String groupIds;

    private GetInfoActivityFromDbJob(boolean withDetails) {
        super(new Params(Priority.urgentPriority));
        this.withDetails = withDetails;
    }

    public GetInfoActivityFromDbJob(String search, boolean withDetails) {
        this(withDetails);
        this.search = search;
    }

    public GetInfoActivityFromDbJob(int activityId, boolean withDetails) {
        this(withDetails);
        this.activityId = activityId > 0 ? String.valueOf(activityId) : null;
    }

    public GetInfoActivityFromDbJob(String search, int activityId, boolean withDetails) {
        // Runs the search-text constructor first and then sets the id the same way as the id-only
        // constructor.
        this(search, withDetails);
        this.activityId = activityId > 0 ? String.valueOf(activityId) : null;
    }

    public GetInfoActivityFromDbJob(String search, int activityId, List<Integer> groupIds, boolean withDetails) {
        this(search, activityId, withDetails);
        this.groupIds = groupIds != null && groupIds.size() > 0 ? TextUtils.join(",", groupIds) : null;
    }

    @Override
    public void onRun() throws Throwable {
        List<Activity> activities = JobUtils.searchActivities(groupIds, activityId, search, withDetails);
        // The search text travels with the results so the receiver can match them to the query
        // that produced them.
        GetActivityFromDbEvent getActivityFromDbEvent = new GetActivityFromDbEvent(activities, search);
        postStickyDbEvent(getActivityFromDbEvent);
    }
}
