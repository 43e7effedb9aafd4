/*
 * Stand-in for com.firebase.jobdispatcher.Lifetime (firebase-jobdispatcher, which no registry here
 * serves). How long a scheduled job lasts; App passes FOREVER (2).
 */
package com.firebase.jobdispatcher;

public final class Lifetime {
    /** The job is dropped when the device reboots. */
    public static final int UNTIL_NEXT_BOOT = 1;
    /** The job survives reboots (when the app may receive BOOT_COMPLETED). */
    public static final int FOREVER = 2;

    private Lifetime() {
    }
}
