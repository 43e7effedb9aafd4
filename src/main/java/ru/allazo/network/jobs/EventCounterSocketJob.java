/*
 * Applies one counter received over a socket by wrapping it in a one-element list for
 * updateCounters, in a high-priority group job under the counter socket tag.
 */
package ru.allazo.network.jobs;

import java.util.ArrayList;
import java.util.List;

import ru.allazo.model.socket.counter.Counter;

public class EventCounterSocketJob extends BaseGroupJob {

    private Counter counter;

    public EventCounterSocketJob(Counter counter) {
        super(Priority.highPriority, "COUNTER_SOCKET_JOBS_TAG");
        this.counter = counter;
    }

    @Override
    public void onRun() throws Throwable {
        List<Counter> counters = new ArrayList<>();
        counters.add(counter);
        updateCounters(counters);
    }

}
