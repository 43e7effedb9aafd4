/*
 * The contract through which the app reports analytics: events named by category and action,
 * screen views, the user id for later hits, and non-fatal job errors and actualization timeouts
 * tagged with the class that raised them.
 */
package ru.allazo.analytics;

import android.content.Context;

/**
 * Analytics of the app: events by category and action, screens, the current user and errors of
 * jobs. AppModule provides one instance for the whole app.
 */
public interface AnalyticsTracker {

    void trackEvent(String category, String action);

    void logScreen(String screenName);

    /**
     * Empty id and name are sent on logout.
     */
    void setUser(String userId, String userName);

    /**
     * The same user id as setUser, given as an int and without a name.
     */
    void setUserId(int userId);

    /**
     * A non-fatal error of a job of the given class.
     */
    void logException(Context context, Throwable throwable, Class<?> source);

    /**
     * A timeout of the chat messages actualization over the socket.
     */
    void logActualizeTimeout(Context context, Throwable throwable, Class<?> source);
}
