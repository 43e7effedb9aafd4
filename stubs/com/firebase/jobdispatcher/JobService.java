/*
 * Stand-in for com.firebase.jobdispatcher.JobService (firebase-jobdispatcher, which no registry
 * here serves); MyFcmJobService extends it. Since GooglePlayDriver hands jobs to the platform
 * JobScheduler, this is a platform android.app.job.JobService: JobScheduler's onStartJob/onStopJob
 * are passed on to onStartJob/onStopJob(com.firebase.jobdispatcher.JobParameters), with the job
 * rebuilt from the JobInfo extras. Returning true from onStartJob means the work goes on; it ends
 * with jobFinished(job, needsReschedule). (On a device, the service's manifest entry needs
 * android:permission="android.permission.BIND_JOB_SERVICE" for JobScheduler to take it.)
 */
package com.firebase.jobdispatcher;

import java.util.HashMap;
import java.util.Map;

public abstract class JobService extends android.app.job.JobService {
    private final Map<String, android.app.job.JobParameters> runningJobs = new HashMap<>();

    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    @Override
    public final boolean onStartJob(android.app.job.JobParameters params) {
        Job job = jobOf(params);
        synchronized (runningJobs) {
            runningJobs.put(job.getTag(), params);
        }
        boolean moreWork = onStartJob(job);
        if (!moreWork) {
            synchronized (runningJobs) {
                runningJobs.remove(job.getTag());
            }
        }
        return moreWork;
    }

    @Override
    public final boolean onStopJob(android.app.job.JobParameters params) {
        Job job = jobOf(params);
        synchronized (runningJobs) {
            // The stopped job is dropped first, so a later jobFinished call for it does nothing.
            runningJobs.remove(job.getTag());
        }
        return onStopJob(job);
    }

    /** Tells the scheduler that the job started by onStartJob is done. */
    public final void jobFinished(JobParameters job, boolean needsReschedule) {
        android.app.job.JobParameters params;
        synchronized (runningJobs) {
            params = runningJobs.remove(job.getTag());
        }
        if (params != null) {
            jobFinished(params, needsReschedule);
        }
    }

    private Job jobOf(android.app.job.JobParameters params) {
        Job job = GooglePlayDriver.fromExtras(params.getExtras());
        if (job == null) {
            // A JobInfo without the driver's extras still runs, with this class as its service and
            // its numeric job id as its tag.
            job = new Job(getClass().getName(), String.valueOf(params.getJobId()),
                    Trigger.executionWindow(0, 0), Lifetime.UNTIL_NEXT_BOOT, false, new int[0]);
        }
        return job;
    }
}
