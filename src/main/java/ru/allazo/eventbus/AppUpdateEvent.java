/*
 * Has the same shape as AppForceUpdateEvent: one message string set at construction and returned
 * by getMessage.
 */
package ru.allazo.eventbus;

public class AppUpdateEvent {

    private String message;

    public AppUpdateEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
