/*
 * Adds a nested result holding the phone number now set and the previous one.
 */
package ru.allazo.model.response;

public class UserConfirmPhoneResponse extends BaseResponse {

    public UserConfirmPhoneResponse() {
    }

    public Result result;

    public class Result {

        public String phone;
        public String old_phone;
    }

}
