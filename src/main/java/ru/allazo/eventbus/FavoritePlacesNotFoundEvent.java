/*
 * Empty class with no state; it acts only as a type-level signal.
 */
package ru.allazo.eventbus;

public class FavoritePlacesNotFoundEvent {
}
