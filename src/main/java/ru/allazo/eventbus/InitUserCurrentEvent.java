/*
 * Marker class with no members, identified only by its type.
 */
package ru.allazo.eventbus;

public class InitUserCurrentEvent {
}
