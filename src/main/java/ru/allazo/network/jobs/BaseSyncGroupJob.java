/*
 * Gathers one group's sync actions and passes them to a follow-up sync job. Actions from the false
 * query are indexed by object id. An action from the true query moves into the index only if its
 * id is new there; the rest are deleted. Every indexed action is then marked executing and written
 * back in one batch. Its id is sorted into the delete or insert/update list for createSyncJob.
 */
package ru.allazo.network.jobs;

import android.content.ContentProviderOperation;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import ru.allazo.db.sync.SyncActionContract;
import ru.allazo.model.SyncAction;

public abstract class BaseSyncGroupJob extends BaseGroupJob {

    private String groupId;

    protected abstract BaseJob createSyncJob(List<Integer> delete, List<Integer> update, List<Integer> add);

    BaseSyncGroupJob(String groupId) {
        super(Priority.highPriority, groupId);
        this.groupId = groupId;
    }

    @Override
    public void onRun() throws Throwable {
        List<SyncAction> oldActions = JobUtils.getSyncActions(groupId, false);
        SparseArray<SyncAction> mapActions = new SparseArray<>();
        for (SyncAction action : oldActions) {
            mapActions.put(action.getObjectId(), action);
        }

        List<SyncAction> newActions = JobUtils.getSyncActions(groupId, true);
        // Iterates backwards so remove(i) never shifts elements not yet visited.
        for (int i = newActions.size() - 1; i >= 0; i--) {
            SyncAction action = newActions.get(i);

            // Example: false query gives id 5, true query gives 5 and 7. Action 7 moves into the
            // index as not executing, while the true-query action 5 stays in newActions and is
            // deleted. The index then holds 5 and 7.
            if (mapActions.get(action.getObjectId()) == null) {
                newActions.remove(i);
                action.setExecuting(false);
                mapActions.put(action.getObjectId(), action);
            }
        }

        if (newActions.size() > 0) {
            JobUtils.deleteSyncActions(groupId, newActions);
        }

        if (mapActions.size() > 0) {
            ArrayList<ContentProviderOperation> operationList = new ArrayList<>();
            List<Integer> delete = new ArrayList<>();
            List<Integer> insertUpdate = new ArrayList<>();
            ArrayList<Integer> add = new ArrayList<>();

            for (int i = 0; i < mapActions.size(); i++) {
                SyncAction action = mapActions.valueAt(i);
                action.setExecuting(true);
                // Types other than DELETE and INSERT_UPDATE are still rewritten as executing but
                // go to neither list.
                if (action.getType().equals(SyncAction.Type.DELETE.getValue())) {
                    delete.add(action.getObjectId());
                } else if (action.getType().equals(SyncAction.Type.INSERT_UPDATE.getValue())) {
                    insertUpdate.add(action.getObjectId());
                }

                operationList.add(ContentProviderOperation.newInsert(SyncActionContract.Entry.syncActionsUri)
                        .withValues(action.getContentValues())
                        .build());
            }

            context.getContentResolver().applyBatch("ru.allazo.provider", operationList);

            jobManager.addJobInBackground(createSyncJob(delete, insertUpdate, add));
        }
    }
}
