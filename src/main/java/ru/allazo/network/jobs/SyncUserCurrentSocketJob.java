/*
 * Connects the socket sync base to the current user by giving it the current-user tag and creating
 * SyncUserCurrentJob for incoming actions.
 */
package ru.allazo.network.jobs;

import okhttp3.WebSocket;

import ru.allazo.model.socket.sync.SyncActions;
import ru.allazo.model.socket.sync.SyncData;

public class SyncUserCurrentSocketJob extends BaseSocketSyncJob {
    public SyncUserCurrentSocketJob(WebSocket socket, SyncData data) {
        // The tag must match the one SyncUserCurrentGroupJob and SyncUserCurrentJob use.
        super(Priority.highPriority, "USER_CURRENT_SOCKET_JOBS_TAG", socket, data);
    }

    @Override
    protected BaseJob createActionsJob(SyncActions actions) {
        return new SyncUserCurrentJob(actions);
    }
}
