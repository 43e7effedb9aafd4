/*
 * Connects the shared socket sync base to places by supplying the place tag and creating
 * SyncPlaceJob from received actions.
 */
package ru.allazo.network.jobs;

import okhttp3.WebSocket;

import ru.allazo.model.socket.sync.SyncActions;
import ru.allazo.model.socket.sync.SyncData;

public class SyncPlaceSocketJob extends BaseSocketSyncJob {
    public SyncPlaceSocketJob(WebSocket socket, SyncData data) {
        // The tag must match the one SyncPlaceGroupJob and SyncPlaceJob use for place actions.
        super(Priority.highPriority, "PLACE_SOCKET_JOBS_TAG", socket, data);
    }

    @Override
    protected BaseJob createActionsJob(SyncActions actions) {
        return new SyncPlaceJob(actions);
    }
}
