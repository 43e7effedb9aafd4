/*
 * Empty subclass of BaseParallelResponse; everything it carries comes from that base.
 */
package ru.allazo.model.response;

public class UserCurrentNotificationDeleteParallelResponse extends BaseParallelResponse {
    public UserCurrentNotificationDeleteParallelResponse() {
    }
}
