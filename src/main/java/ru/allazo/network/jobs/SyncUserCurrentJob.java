/*
 * Refreshes the signed-in user when any update action arrives, then queues removal of those
 * actions under the current-user tag.
 */
package ru.allazo.network.jobs;

import android.util.SparseIntArray;

import com.birbit.android.jobqueue.Params;

import ru.allazo.model.socket.sync.SyncActions;
import ru.allazo.model.socket.sync.SyncData;

public class SyncUserCurrentJob extends BaseJob {
    private SyncActions actions;

    public SyncUserCurrentJob(SyncActions actions) {
        super(new Params(Priority.highPriority));
        this.actions = actions;
    }

    @Override
    public void onRun() throws Throwable {
        // Only update ids are collected. Add and delete lists are ignored.
        SparseIntArray ids = new SparseIntArray();
        if (actions.getUpdate() != null) {
            for(Integer id : actions.getUpdate()) ids.put(id, id);
        }
        // One or many update ids lead to the same single fetch of the current user. The ids
        // themselves are not sent.
        if (ids.size() > 0) {
            updateUser(JobUtils.fetchCurrentUser(api));
        }
        // Queued even with no updates, so add and delete actions are still cleared.
        jobManager.addJobInBackground(new DeleteExecutingSyncActionsGroupJob("USER_CURRENT_SOCKET_JOBS_TAG", SyncData.Model.USER_CURRENT.getValue(), actions));
    }
}
