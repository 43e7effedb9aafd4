/*
 * Stand-in for com.firebase.jobdispatcher.GooglePlayDriver (firebase-jobdispatcher, which no
 * registry here serves). The real driver hands jobs to Google Play services; this one hands them
 * to the platform's JobScheduler, which starts the job's JobService (see JobService) when the
 * trigger and constraints allow:
 *   recurring job           -> periodic, every windowEnd seconds (flex: the window's length;
 *                              JobScheduler's 15-minute minimum applies)
 *   one-off job             -> minimum latency windowStart, deadline windowEnd
 *   Lifetime.FOREVER        -> persisted across reboots, when the app holds RECEIVE_BOOT_COMPLETED
 *                              (JobScheduler refuses it otherwise)
 *   ON_UNMETERED_NETWORK / ON_ANY_NETWORK / DEVICE_CHARGING / DEVICE_IDLE -> the same JobInfo
 *                              requirements
 * The job id is the tag's hash; scheduling a tag again replaces the earlier job. The job's
 * description rides along in the JobInfo extras.
 */
package com.firebase.jobdispatcher;

import android.Manifest;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.PersistableBundle;

public class GooglePlayDriver implements Driver {
    private static final String EXTRA_SERVICE = "com.firebase.jobdispatcher.service";
    private static final String EXTRA_TAG = "com.firebase.jobdispatcher.tag";
    private static final String EXTRA_RECURRING = "com.firebase.jobdispatcher.recurring";
    private static final String EXTRA_LIFETIME = "com.firebase.jobdispatcher.lifetime";
    private static final String EXTRA_CONSTRAINTS = "com.firebase.jobdispatcher.constraints";
    private static final String EXTRA_WINDOW_START = "com.firebase.jobdispatcher.window_start";
    private static final String EXTRA_WINDOW_END = "com.firebase.jobdispatcher.window_end";

    private final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private JobScheduler scheduler() {
        return (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }

    @Override
    public int schedule(Job job) {
        JobScheduler scheduler = scheduler();
        if (scheduler == null) {
            return FirebaseJobDispatcher.SCHEDULE_RESULT_NO_DRIVER_AVAILABLE;
        }
        JobInfo.Builder builder = new JobInfo.Builder(jobId(job.getTag()),
                new ComponentName(context, job.getService()));
        int windowStart = 0;
        int windowEnd = 0;
        if (job.getTrigger() instanceof JobTrigger.ExecutionWindowTrigger) {
            windowStart = ((JobTrigger.ExecutionWindowTrigger) job.getTrigger()).getWindowStart();
            windowEnd = ((JobTrigger.ExecutionWindowTrigger) job.getTrigger()).getWindowEnd();
        }
        if (job.isRecurring()) {
            // For App's window of 0 to 86400 seconds, the period is 86,400,000 ms, and from API 24
            // the flex is 86,400,000 ms too.
            long interval = Math.max(windowEnd, 1) * 1000L;
            if (Build.VERSION.SDK_INT >= 24) {
                builder.setPeriodic(interval, Math.max(windowEnd - windowStart, 1) * 1000L);
            } else {
                builder.setPeriodic(interval);
            }
        } else {
            builder.setMinimumLatency(windowStart * 1000L);
            builder.setOverrideDeadline(windowEnd * 1000L);
        }
        if (job.getLifetime() == Lifetime.FOREVER && context.getPackageManager().checkPermission(
                Manifest.permission.RECEIVE_BOOT_COMPLETED, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
            builder.setPersisted(true);
        }
        int networkType = JobInfo.NETWORK_TYPE_NONE;
        for (int constraint : job.getConstraints()) {
            switch (constraint) {
                case Constraint.ON_UNMETERED_NETWORK:
                    networkType = JobInfo.NETWORK_TYPE_UNMETERED;
                    break;
                case Constraint.ON_ANY_NETWORK:
                    // An unmetered constraint wins over any-network whatever their order.
                    // Constraint values other than these four are ignored.
                    if (networkType == JobInfo.NETWORK_TYPE_NONE) {
                        networkType = JobInfo.NETWORK_TYPE_ANY;
                    }
                    break;
                case Constraint.DEVICE_CHARGING:
                    builder.setRequiresCharging(true);
                    break;
                case Constraint.DEVICE_IDLE:
                    builder.setRequiresDeviceIdle(true);
                    break;
            }
        }
        builder.setRequiredNetworkType(networkType);
        builder.setExtras(toExtras(job, windowStart, windowEnd));
        // JobScheduler throws IllegalArgumentException when the service isn't declared or lacks
        // BIND_JOB_SERVICE, and that becomes SCHEDULE_RESULT_BAD_SERVICE.
        try {
            return scheduler.schedule(builder.build()) == JobScheduler.RESULT_SUCCESS
                    ? FirebaseJobDispatcher.SCHEDULE_RESULT_SUCCESS
                    : FirebaseJobDispatcher.SCHEDULE_RESULT_UNKNOWN_ERROR;
        } catch (IllegalArgumentException e) {
            return FirebaseJobDispatcher.SCHEDULE_RESULT_BAD_SERVICE;
        }
    }

    @Override
    public int cancel(String tag) {
        JobScheduler scheduler = scheduler();
        if (scheduler == null) {
            return FirebaseJobDispatcher.CANCEL_RESULT_NO_DRIVER_AVAILABLE;
        }
        scheduler.cancel(jobId(tag));
        return FirebaseJobDispatcher.CANCEL_RESULT_SUCCESS;
    }

    @Override
    public int cancelAll() {
        JobScheduler scheduler = scheduler();
        if (scheduler == null) {
            return FirebaseJobDispatcher.CANCEL_RESULT_NO_DRIVER_AVAILABLE;
        }
        for (JobInfo info : scheduler.getAllPendingJobs()) {
            // Only jobs this driver scheduled carry the tag extra, so the app's other JobScheduler
            // jobs are left alone.
            if (info.getExtras() != null && info.getExtras().containsKey(EXTRA_TAG)) {
                scheduler.cancel(info.getId());
            }
        }
        return FirebaseJobDispatcher.CANCEL_RESULT_SUCCESS;
    }

    private static int jobId(String tag) {
        return tag.hashCode();
    }

    private static PersistableBundle toExtras(Job job, int windowStart, int windowEnd) {
        PersistableBundle extras = new PersistableBundle();
        extras.putString(EXTRA_SERVICE, job.getService());
        extras.putString(EXTRA_TAG, job.getTag());
        extras.putInt(EXTRA_RECURRING, job.isRecurring() ? 1 : 0);
        extras.putInt(EXTRA_LIFETIME, job.getLifetime());
        extras.putIntArray(EXTRA_CONSTRAINTS, job.getConstraints());
        extras.putInt(EXTRA_WINDOW_START, windowStart);
        extras.putInt(EXTRA_WINDOW_END, windowEnd);
        return extras;
    }

    /** The job described by a JobInfo's extras; null when they carry no job. */
    static Job fromExtras(PersistableBundle extras) {
        if (extras == null || !extras.containsKey(EXTRA_TAG)) {
            return null;
        }
        int[] constraints = extras.getIntArray(EXTRA_CONSTRAINTS);
        // A missing constraints array becomes an empty one, and the trigger is always rebuilt as
        // an execution window.
        return new Job(extras.getString(EXTRA_SERVICE), extras.getString(EXTRA_TAG),
                Trigger.executionWindow(extras.getInt(EXTRA_WINDOW_START), extras.getInt(EXTRA_WINDOW_END)),
                extras.getInt(EXTRA_LIFETIME), extras.getInt(EXTRA_RECURRING) == 1,
                constraints != null ? constraints : new int[0]);
    }
}
