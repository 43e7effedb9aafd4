/*
 * Empty class with no fields; only its type carries meaning.
 */
package ru.allazo.eventbus;

public class RequestGroupEvent {
}
