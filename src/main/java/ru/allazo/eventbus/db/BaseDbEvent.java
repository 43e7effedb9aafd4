/*
 * Holds one int code that each subclass in this package inherits; it is zero until setCode is
 * called.
 */
package ru.allazo.eventbus.db;

public class BaseDbEvent {

    private int code;

    public void setCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
