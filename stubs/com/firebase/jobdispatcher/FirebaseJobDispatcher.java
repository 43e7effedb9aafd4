/*
 * Stand-in for com.firebase.jobdispatcher.FirebaseJobDispatcher (firebase-jobdispatcher, which no
 * registry here serves). App builds the daily clean-up job with newJobBuilder() and schedules it
 * on every start; the work is done by the driver (GooglePlayDriver: the platform JobScheduler).
 */
package com.firebase.jobdispatcher;

public final class FirebaseJobDispatcher {
    public static final int SCHEDULE_RESULT_SUCCESS = 0;
    public static final int SCHEDULE_RESULT_UNKNOWN_ERROR = 1;
    public static final int SCHEDULE_RESULT_NO_DRIVER_AVAILABLE = 2;
    public static final int SCHEDULE_RESULT_UNSUPPORTED_TRIGGER = 3;
    public static final int SCHEDULE_RESULT_BAD_SERVICE = 4;

    public static final int CANCEL_RESULT_SUCCESS = 0;
    public static final int CANCEL_RESULT_UNKNOWN_ERROR = 1;
    public static final int CANCEL_RESULT_NO_DRIVER_AVAILABLE = 2;

    private final Driver driver;

    public FirebaseJobDispatcher(Driver driver) {
        this.driver = driver;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    /** Returns one of the SCHEDULE_RESULT_* codes. */
    public int schedule(Job job) {
        // Goes straight to the driver here, with no availability check or job validation, both of
        // which the library does first.
        return driver.schedule(job);
    }

    /** @throws ScheduleFailedException when the driver doesn't take the job */
    public void mustSchedule(Job job) {
        int result = schedule(job);
        if (result != SCHEDULE_RESULT_SUCCESS) {
            throw new ScheduleFailedException(result);
        }
    }

    public int cancel(String tag) {
        return driver.cancel(tag);
    }

    public int cancelAll() {
        return driver.cancelAll();
    }

    public static final class ScheduleFailedException extends RuntimeException {
        public ScheduleFailedException(int result) {
            super("Scheduling the job failed, result " + result);
        }
    }
}
