/*
 * Stand-in for StandardExceptionParser of play-services-analytics (see GoogleAnalytics): the
 * description of an exception is its class, message and the thread it was thrown on.
 */
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.Collection;

public class StandardExceptionParser {

    /**
     * Both arguments are ignored; the library uses them to pick the stack frame it reports.
     */
    public StandardExceptionParser(Context context, Collection<String> additionalPackages) {
    }

    public String getDescription(String threadName, Throwable throwable) {
        Throwable cause = throwable;
        while (cause.getCause() != null) {
            cause = cause.getCause();
        }
        return cause.getClass().getSimpleName() + " (@" + threadName + ")"
                + (cause.getMessage() != null ? ": " + cause.getMessage() : "");
    }
}
