/*
 * Adds a uid, a numeric code and error text to BaseSocketMessage.
 */
package ru.allazo.model.socket;

public class BaseSocketResult extends BaseSocketMessage {
    public long uid;
    public int code;
    public String error;
    private String method;
}
