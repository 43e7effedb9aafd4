/*
 * Adds a public uid and a private method string to BaseSocketMessage.
 */
package ru.allazo.model.socket;

public class BaseSocketSyncResult extends BaseSocketMessage {
    public long uid;
    private String method;
}
