/*
 * Fetches feedback topics through JobUtils with no filter and posts them in a sticky event.
 */
package ru.allazo.network.jobs.db;

import com.birbit.android.jobqueue.Params;

import java.util.List;

import ru.allazo.eventbus.db.GetFeedbackTopicsFromDbEvent;
import ru.allazo.model.FeedbackTopic;
import ru.allazo.network.jobs.BaseJob;
import ru.allazo.network.jobs.JobUtils;
import ru.allazo.network.jobs.Priority;

public class GetInfoFeedbackTopicFromDbJob extends BaseJob {
    public GetInfoFeedbackTopicFromDbJob() {
        super(new Params(Priority.urgentPriority));
    }

    @Override
    public void onRun() throws Throwable {
        // The null filter argument is passed to JobUtils as is; this job has no way to set a
        // filter.
        List<FeedbackTopic> topics = JobUtils.getFeedbackTopics(null);
        GetFeedbackTopicsFromDbEvent getFeedbackTopicsFromDbEvent = new GetFeedbackTopicsFromDbEvent(topics);
        postStickyDbEvent(getFeedbackTopicsFromDbEvent);
    }
}
