/*
 * Wraps one User object in a nested result under BaseResponse.
 */
package ru.allazo.model.response;

import ru.allazo.model.User;

public class UserCurrentResponse extends BaseResponse {

    public UserCurrentResponse() {
    }


    public Result result;

    public class Result {

        public User user;
    }
}
