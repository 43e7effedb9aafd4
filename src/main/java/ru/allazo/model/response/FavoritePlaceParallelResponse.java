/*
 * Adds nothing to the parallel base, so its sub-responses live in the inherited SparseArray.
 */
package ru.allazo.model.response;

public class FavoritePlaceParallelResponse extends BaseParallelResponse {
}
