/*
 * Field-less marker class; its type is its only content.
 */
package ru.allazo.eventbus;

public class ShowRatingEvent {
}
