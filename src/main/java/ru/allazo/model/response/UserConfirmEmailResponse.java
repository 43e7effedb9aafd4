/*
 * Result holds two strings, email and old_email, both null until set.
 */
package ru.allazo.model.response;

public class UserConfirmEmailResponse extends BaseResponse {

    public Result result;

    public class Result {
        public String email;
        public String old_email;
    }
}
