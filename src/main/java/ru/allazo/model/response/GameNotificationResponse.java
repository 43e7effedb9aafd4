/*
 * Result wraps one Notification object next to the base status fields.
 */
package ru.allazo.model.response;

import ru.allazo.model.Notification;

public class GameNotificationResponse extends BaseResponse {

    public Result result;

    public class Result {
        public Notification notification;
    }
}
