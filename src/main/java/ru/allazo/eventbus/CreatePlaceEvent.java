/*
 * Field-less marker class; only its type distinguishes it.
 */
package ru.allazo.eventbus;

public class CreatePlaceEvent {
}
