/*
 * Empty common base type that both ErrorNoResponse and ErrorResponse extend; it declares nothing.
 */
package ru.allazo.model.response.errors;

public class BaseError {

    public BaseError() {
    }
}
