/*
 * Empty base class with no members; the four chat-related event classes in this package extend it.
 */
package ru.allazo.eventbus;

public class BaseSocketJobSuccessEvent {
}
