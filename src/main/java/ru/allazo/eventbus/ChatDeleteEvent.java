/*
 * Empty marker class; instances differ from each other only by their type.
 */
package ru.allazo.eventbus;

public class ChatDeleteEvent {
}
