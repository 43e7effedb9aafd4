/*
 * Empty class with no fields, so it acts only as a type-level signal.
 */
package ru.allazo.eventbus;

public class CloseSocketConnectionEvent {
}
