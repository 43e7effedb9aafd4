/*
 * Sends a counter request over an open WebSocket through BaseSocketCallJob and only applies the
 * returned counters. It builds no content operations, posts no success event, reports no sync time
 * and has no preference key. preprocessResult casts the result to CounterSocketResult and passes
 * its counters to updateCounters. Socket and timeout failures are logged to the analytics tracker
 * before the base retry policy is applied.
 */
package ru.allazo.network.jobs;

import android.content.ContentProviderOperation;
import android.support.annotation.NonNull;

import com.birbit.android.jobqueue.RetryConstraint;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.concurrent.Exchanger;
import java.util.concurrent.TimeoutException;

import okhttp3.WebSocket;

import ru.allazo.eventbus.BaseSocketJobSuccessEvent;
import ru.allazo.eventbus.GroupJobException;
import ru.allazo.model.socket.BaseSocketResult;
import ru.allazo.model.socket.counter.CounterSocketCall;
import ru.allazo.model.socket.counter.CounterSocketResult;

public class GetCountersSocketJob extends BaseSocketCallJob {
    public GetCountersSocketJob(WebSocket webSocket, CounterSocketCall call, Exchanger<BaseSocketResult> exchanger) {
        super(Priority.highPriority, "COUNTER_SOCKET_JOBS_TAG", webSocket, call, exchanger);
    }

    @Override
    protected BaseSocketJobSuccessEvent createSuccessEvent() {
        // GetCountersSocketJob can't post event
        return null;
    }

    @Override
    protected long getLastSyncTime() {
        // GetCountersSocketJob has no sync params
        return 0;
    }

    @Override
    protected ArrayList<ContentProviderOperation> createOperations() throws IOException, GroupJobException {
        // GetCountersSocketJob don't get any remote data
        return null;
    }

    @Override
    protected void preprocessResult(BaseSocketResult baseSocketResult) {
        // The cast throws ClassCastException if a result of another type arrives.
        CounterSocketResult webInfoSocketResult = (CounterSocketResult) baseSocketResult;

        updateCounters(webInfoSocketResult.result.counters);
    }

    @Override
    protected void postprocessResult(BaseSocketResult baseSocketResult) throws Throwable {
        // Not post event. No LastSyncTime.
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(@NonNull Throwable throwable, int runCount, int maxRunCount) {
        // Only these three network failures are logged. Every throwable, logged or not, still goes
        // on to the base retry policy.
        if (throwable instanceof SocketTimeoutException
                || throwable instanceof TimeoutException
                || throwable instanceof SocketException) {
            analyticsTracker.logException(context, throwable, getClass());
        }
        return super.shouldReRunOnThrowable(throwable, runCount, maxRunCount);
    }

    @Override
    protected String getPreferenceKey() {
        // null, because this job keeps nothing under a preference key.
        return null;
    }
}
