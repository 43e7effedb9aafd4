/*
 * Empty subclass of BaseResponse with no fields of its own.
 */
package ru.allazo.model.response;

public class UserLogoutResponse extends BaseResponse {

    public UserLogoutResponse() {
    }
}
