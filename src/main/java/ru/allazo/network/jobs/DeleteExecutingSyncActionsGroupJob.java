/*
 * Collects every id listed in a SyncActions object's delete, update and add lists and removes the
 * matching stored sync actions under the given tag. It runs as a high-priority group job keyed by
 * groupId.
 */
package ru.allazo.network.jobs;

import android.util.SparseIntArray;

import ru.allazo.model.socket.sync.SyncActions;

public class DeleteExecutingSyncActionsGroupJob extends BaseGroupJob {

    private String tag;
    private SyncActions syncActions;

    public DeleteExecutingSyncActionsGroupJob(String groupId, String tag, SyncActions syncActions) {
        super(Priority.highPriority, groupId);
        this.tag = tag;
        this.syncActions = syncActions;
    }

    @Override
    public void onRun() throws Throwable {
        // Each id is used as both key and value, so duplicates across the three lists merge; an id
        // found in both delete and add is passed once.
        SparseIntArray uuids = new SparseIntArray();
        if (syncActions.getDelete() != null) {
            for (Integer uuid : syncActions.getDelete()) {
                uuids.put(uuid, uuid);
            }
        }

        if (syncActions.getUpdate() != null) {
            for (Integer uuid : syncActions.getUpdate()) {
                uuids.put(uuid, uuid);
            }
        }

        if (syncActions.getAdd() != null) {
            for (Integer uuid : syncActions.getAdd()) {
                uuids.put(uuid, uuid);
            }
        }

        // Skips the delete call when all three lists are null or empty.
        if (uuids.size() > 0) {
            JobUtils.deleteSyncActionsById(tag, uuids);
        }
    }
}
