/*
 * Stand-in for com.firebase.jobdispatcher.JobParameters (firebase-jobdispatcher, which no registry
 * here serves). What a JobService is told about the job it runs; Job implements it.
 */
package com.firebase.jobdispatcher;

/**
 * Lacks the library's getExtras, getRetryStrategy, shouldReplaceCurrent and getTriggerReason.
 */
public interface JobParameters {
    /** Class name of the JobService that runs the job. */
    String getService();

    String getTag();

    JobTrigger getTrigger();

    int getLifetime();

    boolean isRecurring();

    int[] getConstraints();
}
