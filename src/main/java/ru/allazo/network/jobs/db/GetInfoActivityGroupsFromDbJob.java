/*
 * Reads every row of the activity groups content URI, converts each row with
 * ActivityGroup.getFromCursor and posts the list in a sticky event.
 */
package ru.allazo.network.jobs.db;

import android.database.Cursor;

import com.birbit.android.jobqueue.Params;

import java.util.ArrayList;

import ru.allazo.db.activity.ActivityGroupContract;
import ru.allazo.eventbus.db.GetActivityGroupsFromDbEvent;
import ru.allazo.model.ActivityGroup;
import ru.allazo.network.jobs.BaseJob;
import ru.allazo.network.jobs.Priority;

public class GetInfoActivityGroupsFromDbJob extends BaseJob {
    public GetInfoActivityGroupsFromDbJob() {
        super(new Params(Priority.urgentPriority));
    }

    @Override
    public void onRun() throws Throwable {
        ArrayList<ActivityGroup> groups = new ArrayList<>();
        // With null projection, selection and sort, the query returns all columns of all rows in
        // provider order, and getFromCursor reads from those columns.
        Cursor cursor = context.getContentResolver().query(ActivityGroupContract.Entry.activityGroupsUri, null, null, null, null);
        // A null cursor leaves the list empty, and the event is still posted.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                groups.add(ActivityGroup.getFromCursor(cursor));
            }
            // Closed only after every row has been converted.
            cursor.close();
        }
        GetActivityGroupsFromDbEvent getActivityGroupsFromDbEvent = new GetActivityGroupsFromDbEvent(groups);
        postStickyDbEvent(getActivityGroupsFromDbEvent);
    }
}
