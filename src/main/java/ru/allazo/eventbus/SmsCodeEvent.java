/*
 * Carries a code string, set at construction and returned by getCode.
 */
package ru.allazo.eventbus;

public class SmsCodeEvent {
    private String code;

    public SmsCodeEvent(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
