/*
 * Groups pending user sync actions under the user socket tag and turns them into one SyncUserJob.
 * SyncUserJob uses the same tag string. On failure, network timeouts and socket errors are logged
 * to analytics, while the base group job still decides whether to retry.
 */
package ru.allazo.network.jobs;

import android.support.annotation.NonNull;

import com.birbit.android.jobqueue.RetryConstraint;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.concurrent.TimeoutException;

import ru.allazo.model.socket.sync.SyncActions;

public class SyncUserGroupJob extends BaseSyncGroupJob {
    public SyncUserGroupJob() {
        super("USER_SOCKET_JOBS_TAG");
    }

    @Override
    protected BaseJob createSyncJob(List<Integer> add, List<Integer> update, List<Integer> delete) {
        // All three lists are passed along, but SyncUserJob acts only on updates.
        return new SyncUserJob(new SyncActions(add, update, delete));
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(@NonNull Throwable throwable, int runCount, int maxRunCount) {
        // These three network exception types are logged before the base class returns its retry
        // decision.
        if (throwable instanceof SocketTimeoutException || throwable instanceof TimeoutException || throwable instanceof SocketException) {
            analyticsTracker.logException(context, throwable, this.getClass());
        }
        return super.shouldReRunOnThrowable(throwable, runCount, maxRunCount);
    }
}
