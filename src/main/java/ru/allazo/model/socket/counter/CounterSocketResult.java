/*
 * Reply to the counter call, whose result holds the list of Counter entries.
 */
package ru.allazo.model.socket.counter;

import java.util.List;

import ru.allazo.model.socket.BaseSocketResult;

public class CounterSocketResult extends BaseSocketResult {
    public Result result;

    public class Result {
        public List<Counter> counters;
    }
}
