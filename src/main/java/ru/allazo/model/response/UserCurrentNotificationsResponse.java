/*
 * The nested Result extends the shared collection result with a list of Notification items and a
 * withOffset flag, and is reached through result.
 */
package ru.allazo.model.response;

import java.util.List;

import ru.allazo.model.Notification;

public class UserCurrentNotificationsResponse extends BaseResponse {

    public UserCurrentNotificationsResponse() {
    }

    public Result result;

    public class Result extends BaseResponse.BaseCollectionResult {

        public List<Notification> items;
        public boolean withOffset;
    }
}
