/*
 * Handles a sync message from the socket. Each deleted, updated or added object id becomes a sync
 * action row in one batch insert, and then a follow-up job built from the same actions is queued.
 * Finally the message id is sent back on the socket as an acknowledgement. The acknowledgement is
 * sent whether or not the message carried actions. But it is not sent if the batch throws, since
 * the exception leaves onRun.
 */
package ru.allazo.network.jobs;

import android.content.ContentProviderOperation;
import android.util.Log;
import android.util.SparseArray;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import okhttp3.WebSocket;

import ru.allazo.db.sync.SyncActionContract;
import ru.allazo.model.SyncAction;
import ru.allazo.model.socket.sync.MessageSocketSyncResult;
import ru.allazo.model.socket.sync.SyncActions;
import ru.allazo.model.socket.sync.SyncData;

public abstract class BaseSocketSyncJob extends BaseGroupJob {
    private WebSocket socket;
    private SyncData syncData;

    protected abstract BaseJob createActionsJob(SyncActions syncActions);

    public BaseSocketSyncJob(int priority, String tag, WebSocket socket, SyncData syncData) {
        super(priority, tag);
        this.socket = socket;
        this.syncData = syncData;
    }

    @Override
    public void onRun() throws Throwable {

        if (syncData.getActions() != null) {
            // Indexes the actions returned for this model by object id. A later action with the
            // same id replaces an earlier one.
            SparseArray<SyncAction> syncActions = new SparseArray<>();
            List<SyncAction> actions = JobUtils.getSyncActions(syncData.getModel(), true);

            for (SyncAction action : actions) {
                syncActions.put(action.getObjectId(), action);
            }

            ArrayList<ContentProviderOperation> operations = new ArrayList<>();
            if (syncData.getActions().getDelete() != null) {
                for (Integer id : syncData.getActions().getDelete()) {
                    // isNew is true only when the id has no action in that index. For example, ids
                    // 4 and 9 with only 4 indexed give isNew false for 4 and true for 9.
                    boolean isNew = syncActions.get(id) == null;
                    SyncAction action = new SyncAction(syncData.getModel(), id, SyncAction.Type.DELETE.getValue(), isNew);
                    operations.add(ContentProviderOperation.newInsert(SyncActionContract.Entry.syncActionsUri)
                            .withValues(action.getContentValues())
                            .build());
                }
            }

            // Update and add ids are both stored with the INSERT_UPDATE type. An id listed under
            // several keys yields one row per list.
            if (syncData.getActions().getUpdate() != null) {
                for (Integer id : syncData.getActions().getUpdate()) {
                    boolean isNew = syncActions.get(id) == null;
                    SyncAction action = new SyncAction(syncData.getModel(), id, SyncAction.Type.INSERT_UPDATE.getValue(), isNew);
                    operations.add(ContentProviderOperation.newInsert(SyncActionContract.Entry.syncActionsUri)
                            .withValues(action.getContentValues())
                            .build());
                }
            }

            if (syncData.getActions().getAdd() != null) {
                for (Integer id : syncData.getActions().getAdd()) {
                    boolean isNew = syncActions.get(id) == null;
                    SyncAction action = new SyncAction(syncData.getModel(), id, SyncAction.Type.INSERT_UPDATE.getValue(), isNew);
                    operations.add(ContentProviderOperation.newInsert(SyncActionContract.Entry.syncActionsUri)
                            .withValues(action.getContentValues())
                            .build());
                }
            }
            // The batch and the follow-up job happen only when at least one id was supplied.
            if (operations.size() > 0) {

                context.getContentResolver().applyBatch("ru.allazo.provider", operations);
                jobManager.addJobInBackground(createActionsJob(syncData.getActions()));
            }
        }

        // Acknowledges the message by sending its id back.
        String messageString = new Gson().toJson(new MessageSocketSyncResult(syncData.getId()));
        Log.d("SocketBindingService", "onSend " + messageString + " " + this.hashCode());
        socket.send(messageString);
    }

}
