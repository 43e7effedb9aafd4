/*
 * Stand-in for com.firebase.jobdispatcher.Driver (firebase-jobdispatcher, which no registry here
 * serves): what FirebaseJobDispatcher hands its jobs to. Results are the
 * FirebaseJobDispatcher.SCHEDULE_RESULT_* / CANCEL_RESULT_* codes.
 */
package com.firebase.jobdispatcher;

/**
 * Lacks the library's isAvailable and getValidator.
 */
public interface Driver {
    int schedule(Job job);

    int cancel(String tag);

    int cancelAll();
}
