/*
 * Stand-in for com.firebase.jobdispatcher.Trigger (firebase-jobdispatcher, which no registry here
 * serves). App asks for executionWindow(0, 86400): run within a day.
 */
package com.firebase.jobdispatcher;

/**
 * Lacks the library's Trigger.NOW and contentUriTrigger.
 */
public final class Trigger {
    private Trigger() {
    }

    public static JobTrigger.ExecutionWindowTrigger executionWindow(int windowStart, int windowEnd) {
        if (windowStart < 0) {
            throw new IllegalArgumentException("Window start can't be less than 0");
        } else if (windowEnd < windowStart) {
            throw new IllegalArgumentException("Window end can't be less than window start");
        }
        return new JobTrigger.ExecutionWindowTrigger(windowStart, windowEnd);
    }
}
