/*
 * Empty subclass of BaseResponse; it adds no fields beyond those it inherits.
 */
package ru.allazo.model.response;

public class UserConfirmPasswordResponse extends BaseResponse {
    public UserConfirmPasswordResponse() {
    }
}
