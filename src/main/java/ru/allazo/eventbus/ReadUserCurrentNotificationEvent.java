/*
 * Carries the int id of one notification, set in the constructor and returned by
 * getNotificationId.
 */
package ru.allazo.eventbus;

public class ReadUserCurrentNotificationEvent {
    private int notificationId;

    public ReadUserCurrentNotificationEvent(int notificationId) {
        this.notificationId = notificationId;
    }

    public int getNotificationId() {
        return notificationId;
    }
}
