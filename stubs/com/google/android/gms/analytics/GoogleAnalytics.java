/*
 * Stand-in for GoogleAnalytics of play-services-analytics. The only version served here whose AAR
 * holds the classes (8.4.0) needs play-services-basement 8.x internals, which clash with the
 * basement 16 the rest of the app needs. Analytics is an outside service that is not rebuilt: the
 * trackers made here log their hits.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** The tracker for the configuration xml resource (its tracking id is not read here). */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
