/*
 * Adds no members of its own; all of its state and behavior come from BaseParallelResponse.
 */
package ru.allazo.eventbus;

import ru.allazo.model.response.BaseParallelResponse;

public class StoragesResponse extends BaseParallelResponse {
}
