/*
 * Stateless marker class, distinguishable only by its type.
 */
package ru.allazo.eventbus;

public class GetFavoritePlacesFromServerEvent {
}
