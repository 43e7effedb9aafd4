/*
 * Holds a single message string, set by the constructor and exposed read-only through getMessage.
 */
package ru.allazo.eventbus;

public class AppForceUpdateEvent {
    private String message;

    public AppForceUpdateEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
