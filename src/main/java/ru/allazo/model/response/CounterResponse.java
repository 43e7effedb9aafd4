/*
 * Result wraps one Counter object, held in a field named counters.
 */
package ru.allazo.model.response;

import ru.allazo.model.Counter;

public class CounterResponse extends BaseResponse {

    public Result result;

    public class Result {
        public Counter counters;
    }
}
