/*
 * Applies sticker pack sync actions locally. It deletes the listed packs, fetches added and
 * updated packs in a single request, and applies the returned batch to the content provider. It
 * then queues removal of these actions under the sticker pack tag. An exception in a delete or
 * fetch step stops the job before that removal is queued.
 */
package ru.allazo.network.jobs;

import android.util.SparseIntArray;

import com.birbit.android.jobqueue.Params;

import ru.allazo.MyTextUtils;
import ru.allazo.model.response.StickerPacksResponse;
import ru.allazo.model.socket.sync.SyncActions;
import ru.allazo.model.socket.sync.SyncData;

public class SyncStickerPackJob extends BaseJob {
    private SyncActions actions;

    /**
     * Package-private, so only classes in this package can create it.
     */
    SyncStickerPackJob(SyncActions actions) {
        super(new Params(Priority.highPriority));
        this.actions = actions;
    }

    @Override
    public void onRun() throws Throwable {
        // Skips the delete step when the list is null or empty.
        if (actions.getDelete() != null && actions.getDelete().size() > 0) {
            JobUtils.deleteStickerPacks(actions.getDelete());
        }

        // Keys and values are the same id, so an id that appears in both update and add is fetched
        // once.
        SparseIntArray ids = new SparseIntArray();
        if (actions.getUpdate() != null) {
            for(Integer id : actions.getUpdate()) ids.put(id, id);
        }
        if (actions.getAdd() != null) {
            for(Integer id : actions.getAdd()) ids.put(id, id);
        }
        // Skips the network request when nothing was added or updated.
        if (ids.size() > 0) {
            StickerPacksResponse.Result result = JobUtils.fetchStickerPack(api, MyTextUtils.joinKeys(ids));
            context.getContentResolver().applyBatch("ru.allazo.provider", result.batch);
        }
        // Queued even when nothing changed, so the stored actions under this tag and model are
        // still cleared.
        jobManager.addJobInBackground(new DeleteExecutingSyncActionsGroupJob("STICKER_PACK_SOCKET_JOBS_TAG", SyncData.Model.STICKER_PACK.getValue(), actions));
    }
}
