/*
 * Marker class with no fields, so its type is the only information it carries.
 */
package ru.allazo.eventbus;

public class ChangeUserCurrentEvent {
}
