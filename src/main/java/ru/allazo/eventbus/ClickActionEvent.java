/*
 * Stateless marker class whose meaning comes entirely from its type.
 */
package ru.allazo.eventbus;

public class ClickActionEvent {
}
