/*
 * Marker class with no state, distinguished only by its type.
 */
package ru.allazo.eventbus;

public class SetPaymasterGroupEvent {
}
