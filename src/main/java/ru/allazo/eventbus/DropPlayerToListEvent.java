/*
 * Marker class with no members; receivers distinguish it only by type.
 */
package ru.allazo.eventbus;

public class DropPlayerToListEvent {
}
