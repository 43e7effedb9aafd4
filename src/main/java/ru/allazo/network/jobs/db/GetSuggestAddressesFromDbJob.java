/*
 * Passes 5 to JobUtils.getRecentSuggestAddresses at urgent priority and posts the returned
 * addresses in a GetSuggestAddressesFromDbEvent through postStickyDbEvent.
 */
package ru.allazo.network.jobs.db;

import com.birbit.android.jobqueue.Params;

import ru.allazo.eventbus.db.GetSuggestAddressesFromDbEvent;
import ru.allazo.network.jobs.BaseJob;
import ru.allazo.network.jobs.JobUtils;
import ru.allazo.network.jobs.Priority;

/**
 * Get some suggest addresses from local database.
 */

public class GetSuggestAddressesFromDbJob extends BaseJob {

    public GetSuggestAddressesFromDbJob() {
        super(new Params(Priority.urgentPriority));
    }

    @Override
    public void onRun() throws Throwable {
        postStickyDbEvent(new GetSuggestAddressesFromDbEvent(JobUtils.getRecentSuggestAddresses(5)));
    }
}
