/*
 * An unpaged Result returns three strings: temp_token, phone and email.
 */
package ru.allazo.model.response;

public class UserConfirmCodeResponse extends BaseResponse {

    public Result result;

    public class Result {
        public String temp_token;
        public String phone;
        public String email;
    }
}
