/*
 * Loads place infrastructure rows through the content resolver and hands them to postStickyDbEvent
 * as one list. The no-argument constructor leaves selection null, so the whole place
 * infrastructure table is read. The list constructor switches to the activity-infrastructure URI
 * and builds an IN clause from the activities' ids. onRun keys each row by its id in a
 * SparseArray, then copies the values into the list in ascending id order.
 */
package ru.allazo.network.jobs.db;

import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;

import com.birbit.android.jobqueue.Params;

import java.util.ArrayList;
import java.util.List;

import ru.allazo.db.activity.ActivityInfrastructuresContract;
import ru.allazo.db.place.PlaceInfrastructureContract;
import ru.allazo.eventbus.db.GetPlaceInfrastructuresFromDbEvent;
import ru.allazo.model.Activity;
import ru.allazo.model.PlaceInfrastructure;
import ru.allazo.network.jobs.BaseJob;
import ru.allazo.network.jobs.Priority;

/**
 * Gets place infrastructure from local database by activity or get all infrastructures.
 */

public class GetInfoPlaceInfrastructureFromDbJob extends BaseJob {

    /**
     * True only when built from an activity list; it picks the URI and makes onRun copy the
     * activity_id column onto each item.
     */
    private boolean byActivity;

    private String selection;
    private String[] selectionArgs;

    public GetInfoPlaceInfrastructureFromDbJob() {
        super(new Params(Priority.urgentPriority));
    }

    public GetInfoPlaceInfrastructureFromDbJob(List<Activity> activities) {
        super(new Params(Priority.urgentPriority));
        byActivity = true;

        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < activities.size(); i++) {
            ids.add(activities.get(i).getId());
        }

        // The ids are joined into the clause text rather than bound, which is why selectionArgs is
        // null; for activities with ids 3 and 7 the selection reads activity_id IN (3,7).
        selection = "activity_id"
                + " IN ("
                + TextUtils.join(",", ids) + ")";
        selectionArgs = null;
    }

    @Override
    public void onRun() throws Throwable {
        SparseArray<PlaceInfrastructure> placeInfrastructureSparseArray = new SparseArray<>();

        final Uri uri;
        if (!byActivity) {
            uri = PlaceInfrastructureContract.Entry.placeInfrastructuresUri;
        } else {
            uri = ActivityInfrastructuresContract.Entry.activityInfrastructuresUri;
        }

        Cursor cursor = context.getContentResolver().query(uri,
                null,
                selection,
                selectionArgs,
                null);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                PlaceInfrastructure placeInfrastructure = PlaceInfrastructure.getFromCursor(cursor);
                if (byActivity) {
                    placeInfrastructure.setActivity_id(cursor.getInt(cursor.getColumnIndex("activity_id")));
                }

                // Keying by id means a later row with the same id replaces an earlier one, so an
                // infrastructure linked to several requested activities appears once, carrying the
                // activity_id of the last such row read.
                placeInfrastructureSparseArray.put(placeInfrastructure.getId(), placeInfrastructure);
            }

            // When the query returns a null cursor this block is skipped and an empty list is
            // posted.
            cursor.close();
        }

        List<PlaceInfrastructure> placeInfrastructures = new ArrayList<>();
        // SparseArray keeps its keys sorted, so valueAt walks the items in ascending id order.
        for (int i = 0; i < placeInfrastructureSparseArray.size(); i++) {
            placeInfrastructures.add(placeInfrastructureSparseArray.valueAt(i));
        }
        postStickyDbEvent(new GetPlaceInfrastructuresFromDbEvent(placeInfrastructures));
    }
}
