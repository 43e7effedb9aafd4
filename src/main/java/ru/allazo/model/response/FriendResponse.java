/*
 * Result wraps one Friend, and userId is a separate top-level int that is 0 unless assigned.
 */
package ru.allazo.model.response;

import ru.allazo.model.Friend;

public class FriendResponse extends BaseResponse {

    public Result result;
    public int userId;

    public class Result {
        public Friend friend;
    }
}
