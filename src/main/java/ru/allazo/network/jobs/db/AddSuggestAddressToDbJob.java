/*
 * Saves a suggested address without leaving a duplicate row. onRun builds a delete for any stored
 * row with the same primary text, secondary text and place id, then an insert of the new row, and
 * applies both as one provider batch. buildClause adds to selectionArgs as it builds each clause
 * piece, so the ? placeholders and the argument list line up by call order.
 */
package ru.allazo.network.jobs.db;

import android.content.ContentProviderOperation;

import com.birbit.android.jobqueue.Params;

import java.util.ArrayList;
import java.util.List;

import ru.allazo.App;
import ru.allazo.db.suggest.SuggestAddressesContract;
import ru.allazo.model.SuggestAddress;
import ru.allazo.network.jobs.BaseJob;
import ru.allazo.network.jobs.Priority;

public class AddSuggestAddressToDbJob extends BaseJob {

    private SuggestAddress suggestAddress;
    /**
     * Filled by buildClause while onRun builds the where clause; its order must match the order of
     * the ? placeholders.
     */
    private List<String> selectionArgs;

    public AddSuggestAddressToDbJob(SuggestAddress suggestAddress) {
        // All jobs of this type share one group and tag, so the queue runs them one at a time
        // rather than side by side.
        super(new Params(Priority.urgentPriority)
                .groupBy("SUGGEST_ADDRESS_JOBS_TAG")
                .addTags(new String[]{"SUGGEST_ADDRESS_JOBS_TAG"}));
        this.suggestAddress = suggestAddress;
        selectionArgs = new ArrayList<>();
    }

    @Override
    public void onRun() throws Throwable {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        // Remove an identical stored address before inserting it again
        String whereClause = "primary_text" + buildClause(suggestAddress.getPrimaryText()) +
                " AND secondary_text" + buildClause(suggestAddress.getSecondaryText()) +
                " AND place_id" + buildClause(suggestAddress.getPlaceId());

        // Example: primary text and place id set, secondary text null gives two arguments and one
        // IS NULL. If all three are null, the clause has no placeholders and null is passed.
        String[] values = selectionArgs.size() > 0 ? selectionArgs.toArray(new String[selectionArgs.size()]) : null;
        operations.add(ContentProviderOperation.newDelete(SuggestAddressesContract.Entry.suggestAddressesUri)
                .withSelection(whereClause, values)
                .build());

        operations.add(ContentProviderOperation.newInsert(SuggestAddressesContract.Entry.suggestAddressesUri)
                .withValues(suggestAddress.getContentValues())
                .build());

        // The delete is listed before the insert, so the new row is not matched and removed by its
        // own delete.
        App.getAppContext().getContentResolver().applyBatch("ru.allazo.provider", operations);
    }

    // Non-null values are bound as selection arguments, null values are matched with IS NULL
    private String buildClause(String value) {
        if (value != null) {
            selectionArgs.add(value);
            return " LIKE ?";
        } else {
            return " IS NULL";
        }
    }
}
