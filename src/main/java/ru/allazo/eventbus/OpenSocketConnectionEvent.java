/*
 * Stateless class; receivers can only tell it apart by its type.
 */
package ru.allazo.eventbus;

public class OpenSocketConnectionEvent {
}
