/*
 * Empty class with no fields; its type alone carries meaning.
 */
package ru.allazo.eventbus;

public class GroupInfoCreateGameEvent {
}
