/*
 * Connects the socket sync base to sticker packs by giving it the sticker pack tag and creating
 * SyncStickerPackJob for incoming actions.
 */
package ru.allazo.network.jobs;

import okhttp3.WebSocket;

import ru.allazo.model.socket.sync.SyncActions;
import ru.allazo.model.socket.sync.SyncData;

public class SyncStickerPackSocketJob extends BaseSocketSyncJob {
    public SyncStickerPackSocketJob(WebSocket socket, SyncData data) {
        // The tag must match the one used by SyncStickerPackGroupJob and SyncStickerPackJob.
        super(Priority.highPriority, "STICKER_PACK_SOCKET_JOBS_TAG", socket, data);
    }

    @Override
    protected BaseJob createActionsJob(SyncActions actions) {
        return new SyncStickerPackJob(actions);
    }
}
