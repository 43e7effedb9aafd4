/*
 * Base class for jobs that share a group tag. The tag both groups the jobs in the queue and tags
 * each one, so a failure in one job can cancel all the others under that tag and post an error
 * message for them.
 */
package ru.allazo.network.jobs;

import android.support.annotation.Nullable;
import android.util.Log;

import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.TagConstraint;

import ru.allazo.ErrorUtils;
import ru.allazo.eventbus.ErrorGroupJobEvent;

public abstract class BaseGroupJob extends BaseJob {

    private String groupTag;

    public BaseGroupJob(int priority, String groupTag) {
        // The same string is used as the queue group and as a tag. The group keeps jobs sharing it
        // from running at once, and the tag is what cancelJobsInBackground matches below.
        super(new Params(priority).groupBy(groupTag).addTags(new String[]{groupTag}));
        this.groupTag = groupTag;
    }

    @Override
    protected void onCancel(int cancelReason, @Nullable Throwable throwable) {
        Log.d("SocketBindingService", "BaseGroupJob onCancel " + jobId +  " " +cancelReason);
        // Unless the job was cancelled, posts an error event and cancels every job tagged
        // groupTag in the background.
        if (!isCancelled()) {
            // The user-facing text is resolved from the throwable through ErrorUtils as a string
            // resource id.
            eventBus.post(new ErrorGroupJobEvent(context.getString(ErrorUtils.getErrorMessage(throwable))));
            jobManager.cancelJobsInBackground(null, TagConstraint.ALL, groupTag);
        }
    }
}
