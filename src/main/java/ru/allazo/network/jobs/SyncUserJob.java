/*
 * Refreshes locally stored users named in update actions. It fetches them in batches, writes them
 * through member insert operations, and posts an event carrying the fetched users. It then queues
 * removal of the actions under the user tag.
 */
package ru.allazo.network.jobs;

import android.util.SparseIntArray;

import com.birbit.android.jobqueue.Params;

import java.util.List;

import ru.allazo.eventbus.UsersUpdateEvent;
import ru.allazo.model.UserShort;
import ru.allazo.model.socket.sync.SyncActions;
import ru.allazo.model.socket.sync.SyncData;

public class SyncUserJob extends BaseJob {
    private SyncActions actions;

    public SyncUserJob(SyncActions actions) {
        super(new Params(Priority.highPriority));
        this.actions = actions;
    }

    @Override
    public void onRun() throws Throwable {
        // Update ids become keys, so a repeated id is fetched only once.
        SparseIntArray ids = new SparseIntArray();
        if (actions.getUpdate() != null) {
            for(Integer id : actions.getUpdate()) ids.put(id, id);
        }
        if (ids.size() > 0) {
            // Takes the whole id array. How it splits the ids into batches is left to JobUtils.
            List<UserShort> users = JobUtils.fetchUsersBatched(api, ids);
            context.getContentResolver().applyBatch("ru.allazo.provider", JobUtils.buildMemberInsertOperations(users));
            // Posted after the batch is applied, so listeners see the users already stored.
            eventBus.post(new UsersUpdateEvent(users));
        }
        // Queued even when there are no update ids, so add and delete actions are still cleared.
        jobManager.addJobInBackground(new DeleteExecutingSyncActionsGroupJob("USER_SOCKET_JOBS_TAG", SyncData.Model.USER.getValue(), actions));
    }
}
