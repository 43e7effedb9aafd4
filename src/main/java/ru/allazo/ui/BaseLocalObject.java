/*
 * Declares an empty public class with no fields or methods.
 */
package ru.allazo.ui;

public class BaseLocalObject {
}
