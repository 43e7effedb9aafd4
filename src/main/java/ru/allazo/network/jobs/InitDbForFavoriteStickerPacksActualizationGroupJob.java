/*
 * Pages the user's favorite sticker packs from the server into the content provider, 20 per
 * request, then records in default preferences that the first load is done and posts a sticky
 * event. The first page also clears Glide's disk cache and puts sticker-clearing operations ahead
 * of its inserts, so old rows are wiped in the same batch that writes the new ones.
 */
package ru.allazo.network.jobs;

import android.annotation.SuppressLint;
import android.preference.PreferenceManager;

import com.bumptech.glide.Glide;

import ru.allazo.eventbus.db.GetFavoriteStickerPacksFromServerEvent;
import ru.allazo.model.response.StickerPacksResponse;

public class InitDbForFavoriteStickerPacksActualizationGroupJob extends BaseGroupJob {

    public InitDbForFavoriteStickerPacksActualizationGroupJob() {
        super(Priority.highPriority, "STICKER_PACK_SOCKET_JOBS_TAG");
    }

    @SuppressLint("ApplySharedPref")
    @Override
    public void onRun() throws Throwable {
        // Starts at 1 so the loop body runs at least once; after each page it becomes the server's
        // total and i advances by the items received, e.g. a total of 45 gives offsets 0, 20 and
        // 40.
        int totalCount = 1;
        StickerPacksResponse.Result result;
        for (int i = 0; i < totalCount; i += result.items.size()) {
            result = JobUtils.fetchFavoriteStickerPacks(api, 20, i);

            if (i == 0) {
                try {
                    // A failure to clear the image cache is swallowed so it cannot stop the
                    // database refresh.
                    Glide.get(context).clearDiskCache();
                } catch (Exception e) {
                    // ignore
                }
                // Inserted at index 0 so the clear operations run before this page's inserts
                // within one applyBatch call.
                result.batch.addAll(0, JobUtils.buildStickerClearOperations());
            }

            context.getContentResolver().applyBatch("ru.allazo.provider", result.batch);

            totalCount = result.getTotalCount();
        }

        // update preference
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("IS_FIRST_LOADED_FAVORITE_STICKER_PACKS", true)
                .commit();

        // Posted only after every page is applied and the preference is committed.
        eventBus.postSticky(new GetFavoriteStickerPacksFromServerEvent());
    }

}
