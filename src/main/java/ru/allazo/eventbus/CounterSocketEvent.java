/*
 * Wraps a Counter inside a public Data field. No constructor sets either field, so both start
 * null.
 */
package ru.allazo.eventbus;

import ru.allazo.model.socket.counter.Counter;

public class CounterSocketEvent {

    public Data data;

    /**
     * Data is a non-static inner class, so creating one requires an enclosing CounterSocketEvent
     * instance.
     */
    public class Data {
        public Counter counter;
    }

}
