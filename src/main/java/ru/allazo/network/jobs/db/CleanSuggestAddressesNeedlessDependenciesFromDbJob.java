/*
 * Trims the stored suggested addresses for a logged-in user (user id above zero) to the five that
 * getRecentSuggestAddresses returns. Every other row is deleted in one provider batch. If none are
 * returned, the whole table is cleared.
 */
package ru.allazo.network.jobs.db;

import android.content.ContentProviderOperation;
import android.text.TextUtils;

import com.birbit.android.jobqueue.Params;

import java.util.ArrayList;
import java.util.List;

import ru.allazo.Preferences;
import ru.allazo.db.suggest.SuggestAddressesContract;
import ru.allazo.model.SuggestAddress;
import ru.allazo.network.jobs.BaseJob;
import ru.allazo.network.jobs.JobUtils;
import ru.allazo.network.jobs.Priority;

public class CleanSuggestAddressesNeedlessDependenciesFromDbJob extends BaseJob {

    public CleanSuggestAddressesNeedlessDependenciesFromDbJob() {
        super(new Params(Priority.urgentPriority));
    }

    @Override
    public void onRun() throws Throwable {
        if (Preferences.getUserId(context) > 0) {
            ArrayList<ContentProviderOperation> operations = new ArrayList<>();

            // Which five rows are kept is decided inside JobUtils; this job only deletes rows
            // whose _id is not among them.
            List<SuggestAddress> addresses = JobUtils.getRecentSuggestAddresses(5);

            if (addresses.size() > 0) {
                List<Integer> ids = new ArrayList<>();
                for (SuggestAddress address : addresses) {
                    ids.add(address.getId());
                }
                String idsJoined = TextUtils.join(",", ids);

                // Example: kept ids 4 and 9 give _id NOT IN (4,9), which removes every other
                // stored address.
                String selection = !TextUtils.isEmpty(idsJoined) ?
                        "_id NOT IN (" + idsJoined + ")" : null;

                operations.add(ContentProviderOperation.newDelete(SuggestAddressesContract.Entry.suggestAddressesUri)
                        .withSelection(selection, null)
                        .build());

            } else {
                // No recent addresses were found, so the delete has no selection and empties the
                // table.
                operations.add(ContentProviderOperation.newDelete(SuggestAddressesContract.Entry.suggestAddressesUri)
                        .build());
            }

            context.getContentResolver().applyBatch("ru.allazo.provider", operations);
        }
    }
}
