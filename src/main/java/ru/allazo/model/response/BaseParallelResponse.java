/*
 * Groups several sub-responses in a SparseArray keyed by int, which is empty when the instance is
 * created.
 */
package ru.allazo.model.response;

import android.util.SparseArray;

public class BaseParallelResponse extends BaseResponse {

    public SparseArray<BaseResponse> responses = new SparseArray<>();
}
