/*
 * Turns each call into a hit on the shared Google Analytics tracker. Events and screen views are
 * sent at once, while the user id is only set on the tracker and goes out with the hits that
 * follow. After sending, events and screens check a boolean preference. When it is on, they post a
 * toast to the main looper, so calls made on worker threads can still show one.
 */
package ru.allazo.analytics;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;

/**
 * Sends everything to the Google Analytics tracker configured from the tracker xml. With the
 * debug screen's switches DEBUG_ANALYTICS_SCREEN / DEBUG_ANALYTICS_EVENT on, each screen or event
 * sent is also shown in a toast.
 */
public class AnalyticsTrackerImpl implements AnalyticsTracker {

    private final Context context;
    private final Tracker tracker;

    public AnalyticsTrackerImpl(Context context, Tracker tracker) {
        this.context = context;
        this.tracker = tracker;
    }

    @Override
    public void trackEvent(String category, String action) {
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .build());
        showDebugToast("DEBUG_ANALYTICS_EVENT", category + ": " + action);
    }

    @Override
    public void logScreen(String screenName) {
        // The screen name stays set on the tracker, so hits sent later also carry this screen.
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        showDebugToast("DEBUG_ANALYTICS_SCREEN", screenName);
    }

    @Override
    public void setUser(String userId, String userName) {
        // &uid is the tracker's user id field. userName is not sent.
        tracker.set("&uid", userId);
    }

    @Override
    public void setUserId(int userId) {
        // String.valueOf turns e.g. 42 into "42", the same field that setUser fills.
        tracker.set("&uid", String.valueOf(userId));
    }

    @Override
    public void logException(Context context, Throwable throwable, Class<?> source) {
        // The simple name of source is passed where the parser takes a thread name, so the class
        // shows up in the description. The null argument means no extra package list is given to
        // the parser.
        String description = new StandardExceptionParser(context, null)
                .getDescription(source.getSimpleName(), throwable);
        tracker.send(new HitBuilders.ExceptionBuilder()
                .setDescription(description)
                .setFatal(false)
                .build());
    }

    @Override
    public void logActualizeTimeout(Context context, Throwable throwable, Class<?> source) {
        // The timeout is sent as an event rather than an exception hit. The category is fixed, the
        // action is the source class name, and the label is the throwable's toString, or "null"
        // when it is null. context is not used.
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("Таймаут актуализации")
                .setAction(source.getSimpleName())
                .setLabel(String.valueOf(throwable))
                .build());
    }

    private void showDebugToast(String settingKey, final String text) {
        // The preference is read on every call, so flipping the switch takes effect at once. A
        // missing key counts as off.
        if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean(settingKey, false)) {
            // A toast needs a looper thread, so showing it is posted to the main looper whatever
            // thread the call came from.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
