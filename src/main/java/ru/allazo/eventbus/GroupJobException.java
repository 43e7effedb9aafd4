/*
 * A checked exception, because it extends Exception. Its single constructor hands the message to
 * the superclass.
 */
package ru.allazo.eventbus;

public class GroupJobException extends Exception {

    public GroupJobException(String message) {
        super(message);
    }

}
