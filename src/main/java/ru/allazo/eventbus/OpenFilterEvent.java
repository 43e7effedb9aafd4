/*
 * Empty marker type with no state to read.
 */
package ru.allazo.eventbus;

public class OpenFilterEvent {
}
