/*
 * Marker type with no state; receivers can tell it apart only by its class.
 */
package ru.allazo.eventbus;

public class ChatExitEvent {
}
