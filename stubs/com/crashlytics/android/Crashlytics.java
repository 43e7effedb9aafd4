/*
 * Stand-in for com.crashlytics.android.Crashlytics (Fabric Crashlytics). No registry here serves
 * it (Fabric's own repository only). Crash reporting is an outside service that is not rebuilt:
 * the kit is started through Fabric.with and log(msg) writes the breadcrumb to logcat.
 */
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    private static final String TAG = "Crashlytics";

    public static void log(String msg) {
        // Only writes to logcat; the library's log(String) keeps the message for the next crash
        // report.
        Log.d(TAG, String.valueOf(msg));
    }
}
