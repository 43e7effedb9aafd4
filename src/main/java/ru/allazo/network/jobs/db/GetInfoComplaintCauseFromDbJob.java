/*
 * Fetches the complaint causes of one type through JobUtils and posts them in a sticky event.
 */
package ru.allazo.network.jobs.db;

import com.birbit.android.jobqueue.Params;

import java.util.List;

import ru.allazo.eventbus.db.GetComplaintCausesFromDbEvent;
import ru.allazo.model.ComplaintCause;
import ru.allazo.network.jobs.BaseJob;
import ru.allazo.network.jobs.JobUtils;
import ru.allazo.network.jobs.Priority;

public class GetInfoComplaintCauseFromDbJob extends BaseJob {

    private String typeName;

    public GetInfoComplaintCauseFromDbJob(ComplaintCause.Type type) {
        super(new Params(Priority.urgentPriority));
        // The enum constant name is taken when the job is built, so a null type throws a
        // NullPointerException here, before the job is queued.
        typeName = type.name();
    }

    @Override
    public void onRun() throws Throwable {
        // JobUtils receives the type as its name string.
        List<ComplaintCause> causes = JobUtils.getComplaintCauses(typeName);
        GetComplaintCausesFromDbEvent getComplaintCausesFromDbEvent = new GetComplaintCausesFromDbEvent(causes);
        postStickyDbEvent(getComplaintCausesFromDbEvent);
    }
}
