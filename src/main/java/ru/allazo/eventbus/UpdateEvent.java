/*
 * Empty class with no fields, usable only as a type-level signal.
 */
package ru.allazo.eventbus;

public class UpdateEvent {
}
