/*
 * Field-less class that acts only as a signal by type.
 */
package ru.allazo.eventbus;

public class NetworkConnectEvent {
}
