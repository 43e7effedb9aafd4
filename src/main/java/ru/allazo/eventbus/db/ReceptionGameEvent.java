/*
 * Empty class that does not extend BaseDbEvent, so its instances carry neither data nor a code.
 */
package ru.allazo.eventbus.db;

public class ReceptionGameEvent {
}
