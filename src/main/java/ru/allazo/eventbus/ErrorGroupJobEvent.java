/*
 * Carries an error message string, set at construction and read through getMessage.
 */
package ru.allazo.eventbus;

public class ErrorGroupJobEvent {

    private String message;

    public ErrorGroupJobEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
