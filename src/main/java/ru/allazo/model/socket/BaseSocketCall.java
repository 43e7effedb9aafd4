/*
 * A socket call adds method and uid to the envelope. createUid gives uids that increase within the
 * process, even for calls in the same millisecond or from several threads.
 */
package ru.allazo.model.socket;

import java.util.concurrent.atomic.AtomicLong;

/**
 * A call the client sends; its uid comes back in the result, which is how
 * SocketBindingService finds the waiting caller.
 */
public class BaseSocketCall extends BaseSocketMessage {
    private static final AtomicLong lastUid = new AtomicLong();

    private String method;
    private long uid;

    /**
     * A new call id: the current time in milliseconds, or one more than the last id given out
     * when that is not greater, so ids never repeat within a run.
     */
    public static long createUid() {
        long now = System.currentTimeMillis();
        while (true) {
            long last = lastUid.get();
            // For example, two calls at time 1000: the first gets 1000, and the second sees last =
            // 1000 and gets 1001. If the clock goes back to 990, ids continue from last + 1.
            long next = now > last ? now : last + 1;
            // Fails if another thread changed lastUid in the meantime; the loop then retries with
            // the new value.
            if (lastUid.compareAndSet(last, next))
                return next;
        }
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
