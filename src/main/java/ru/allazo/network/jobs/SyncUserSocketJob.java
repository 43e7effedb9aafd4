/*
 * Specialises the shared socket sync job for user data: it runs at high priority under the user
 * socket tag and turns each batch of sync actions into a SyncUserJob.
 */
package ru.allazo.network.jobs;

import okhttp3.WebSocket;

import ru.allazo.model.socket.sync.SyncActions;
import ru.allazo.model.socket.sync.SyncData;

public class SyncUserSocketJob extends BaseSocketSyncJob {

    public SyncUserSocketJob(WebSocket webSocket, SyncData data) {
        super(Priority.highPriority, "USER_SOCKET_JOBS_TAG", webSocket, data);
    }

    @Override
    protected BaseJob createActionsJob(SyncActions actions) {
        return new SyncUserJob(actions);
    }
}
