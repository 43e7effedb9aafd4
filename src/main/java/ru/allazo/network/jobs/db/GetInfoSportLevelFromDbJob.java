/*
 * Reads all sport levels through JobUtils.getSportLevels at urgent priority and posts the returned
 * list, unchanged, in a GetSportLevelsFromDbEvent through postStickyDbEvent.
 */
package ru.allazo.network.jobs.db;

import com.birbit.android.jobqueue.Params;

import java.util.List;

import ru.allazo.eventbus.db.GetSportLevelsFromDbEvent;
import ru.allazo.model.SportLevel;
import ru.allazo.network.jobs.BaseJob;
import ru.allazo.network.jobs.JobUtils;
import ru.allazo.network.jobs.Priority;

/**
 * Gets sport levels from local database.
 */

public class GetInfoSportLevelFromDbJob extends BaseJob {

    public GetInfoSportLevelFromDbJob() {
        super(new Params(Priority.urgentPriority));
    }

    @Override
    public void onRun() throws Throwable {
        List<SportLevel> sportLevels = JobUtils.getSportLevels();
        postStickyDbEvent(new GetSportLevelsFromDbEvent(sportLevels));
    }
}
