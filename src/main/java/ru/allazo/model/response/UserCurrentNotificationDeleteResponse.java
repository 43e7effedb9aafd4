/*
 * Carries the id of the deleted notification next to the envelope, so one response class serves
 * every notification delete. The id is given in the constructor and can be changed with
 * setNotificationId.
 */
package ru.allazo.model.response;

/**
 * Answer to deleting one notification. The server sends only the envelope; the job sets the
 * notification id so that subscribers know which notification the answer is for.
 */
public class UserCurrentNotificationDeleteResponse extends BaseResponse {
    private int notificationId;

    public UserCurrentNotificationDeleteResponse(int notificationId) {
        this.notificationId = notificationId;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }
}
