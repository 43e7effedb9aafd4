/*
 * Empty subclass of BaseResponse; it declares no fields of its own.
 */
package ru.allazo.model.response;

public class UserCurrentNotificationsDeleteResponse extends BaseResponse {
    public UserCurrentNotificationsDeleteResponse() {
    }
}
