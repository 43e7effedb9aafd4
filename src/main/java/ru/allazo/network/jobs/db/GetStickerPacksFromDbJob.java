/*
 * Fetches every sticker pack through JobUtils.getAllStickerPacks at urgent priority and posts the
 * result wrapped in a GetFavoriteStickerPacksFromDbEvent; the job itself applies no filter.
 */
package ru.allazo.network.jobs.db;

import com.birbit.android.jobqueue.Params;

import ru.allazo.eventbus.db.GetFavoriteStickerPacksFromDbEvent;
import ru.allazo.network.jobs.BaseJob;
import ru.allazo.network.jobs.JobUtils;
import ru.allazo.network.jobs.Priority;

/**
 * Get all sticker packs from local database.
 * */
public class GetStickerPacksFromDbJob extends BaseJob {

    public GetStickerPacksFromDbJob() {
        super(new Params(Priority.urgentPriority));
    }

    @Override
    public void onRun() throws Throwable {
        postStickyDbEvent(new GetFavoriteStickerPacksFromDbEvent(JobUtils.getAllStickerPacks()));
    }
}
