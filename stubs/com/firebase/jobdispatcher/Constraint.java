/*
 * Stand-in for com.firebase.jobdispatcher.Constraint (firebase-jobdispatcher, which no registry
 * here serves). Conditions a job waits for; App passes ON_UNMETERED_NETWORK (1) and
 * DEVICE_CHARGING (4).
 */
package com.firebase.jobdispatcher;

public final class Constraint {
    public static final int ON_UNMETERED_NETWORK = 1;
    public static final int ON_ANY_NETWORK = 2;
    public static final int DEVICE_CHARGING = 4;
    public static final int DEVICE_IDLE = 8;

    private Constraint() {
    }
}
