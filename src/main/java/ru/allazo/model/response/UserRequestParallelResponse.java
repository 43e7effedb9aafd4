/*
 * Empty subclass of BaseParallelResponse that adds no fields or behavior.
 */
package ru.allazo.model.response;

public class UserRequestParallelResponse extends BaseParallelResponse {
    public UserRequestParallelResponse() {
    }
}
