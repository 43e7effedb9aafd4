/*
 * Stand-in for com.crashlytics.android.answers.Answers (Fabric Answers). No registry here serves
 * it (Fabric's own repository only). Analytics is an outside service that is not rebuilt:
 * logCustom writes the event to logcat.
 */
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {
    private static final String TAG = "Answers";
    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
        if (event != null) {
            // Only goes to logcat here; the library's Answers sends the event to its service.
            Log.d(TAG, event.toString());
        }
    }
}
