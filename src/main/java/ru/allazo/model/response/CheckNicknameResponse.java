/*
 * Result returns a single nickname string with the base status.
 */
package ru.allazo.model.response;

public class CheckNicknameResponse extends BaseResponse {

    public Result result;

    public class Result {
        public String nickname;
    }
}
