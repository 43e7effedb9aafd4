/*
 * The nested Result keys UserShort entries by Integer in a map instead of a list, so entries are
 * looked up by key.
 */
package ru.allazo.model.response;

import java.util.Map;

import ru.allazo.model.UserShort;

public class UsersOnlineResponse extends BaseResponse {

    public UsersOnlineResponse() {
    }

    public Result result;

    public class Result {

        public Map<Integer, UserShort> items;
    }
}
