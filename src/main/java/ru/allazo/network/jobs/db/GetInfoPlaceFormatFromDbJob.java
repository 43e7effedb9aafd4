/*
 * Fetches place formats through JobUtils, optionally filtered, and posts them in a sticky event.
 */
package ru.allazo.network.jobs.db;

import com.birbit.android.jobqueue.Params;

import java.util.List;

import ru.allazo.eventbus.db.GetPlaceFormatsFromDbEvent;
import ru.allazo.model.PlaceFormat;
import ru.allazo.network.jobs.BaseJob;
import ru.allazo.network.jobs.JobUtils;
import ru.allazo.network.jobs.Priority;

public class GetInfoPlaceFormatFromDbJob extends BaseJob {
    /**
     * Null when the no-argument constructor is used, and passed to JobUtils as is.
     */
    private String filter;

    public GetInfoPlaceFormatFromDbJob() {
        super(new Params(Priority.urgentPriority));
    }

    public GetInfoPlaceFormatFromDbJob(String filter) {
        // Chains to the no-argument constructor so both share the same priority setup.
        this();
        this.filter = filter;
    }

    @Override
    public void onRun() throws Throwable {
        List<PlaceFormat> formats = JobUtils.getPlaceFormats(filter);
        GetPlaceFormatsFromDbEvent getActivitiesFromDbEvent = new GetPlaceFormatsFromDbEvent(formats);
        postStickyDbEvent(getActivitiesFromDbEvent);
    }
}
