/*
 * Loads floorings either from the place floorings table with no filter, or from the activity
 * floorings table limited to the given activities. In the second mode each flooring is tagged with
 * its activity id. Results are merged by flooring id and posted as a list in a sticky event.
 */
package ru.allazo.network.jobs.db;

import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;

import com.birbit.android.jobqueue.Params;

import java.util.ArrayList;
import java.util.List;

import ru.allazo.db.activity.ActivityFlooringsContract;
import ru.allazo.db.place.PlaceFlooringContract;
import ru.allazo.eventbus.db.GetPlaceFlooringsFromDbEvent;
import ru.allazo.model.Activity;
import ru.allazo.model.PlaceFlooring;
import ru.allazo.network.jobs.BaseJob;
import ru.allazo.network.jobs.Priority;

public class GetInfoPlaceFlooringFromDbJob extends BaseJob {
    /**
     * The no-argument constructor leaves selection and byActivity unset, which means null and
     * false: every row of the place floorings table.
     */
    private String selection;
    private String[] selectionArgs;
    private boolean byActivity;

    public GetInfoPlaceFlooringFromDbJob() {
        super(new Params(Priority.urgentPriority));
    }

    public GetInfoPlaceFlooringFromDbJob(List<Activity> activities) {
        super(new Params(Priority.urgentPriority));
        byActivity = true;
        List<Integer> activityIds = new ArrayList<>();
        // The activities list must be non-null, since its size is read directly.
        for (int i = 0; i < activities.size(); i++) {
            activityIds.add(activities.get(i).getId());
        }
        // The ids are inlined into the clause text, so activities 2 and 5 give "activity_id IN
        // (2,5)" with no selection arguments.
        selection = "activity_id" +
                " IN (" +  TextUtils.join(",", activityIds) + ")";
        selectionArgs = null;
    }

    @Override
    public void onRun() throws Throwable {
        SparseArray<PlaceFlooring> flooringsSparseArray = new SparseArray<>();
        // The byActivity flag picks both the table and, further down, whether the activity_id
        // column is read.
        Uri uri = byActivity ? ActivityFlooringsContract.Entry.activityFlooringsUri : PlaceFlooringContract.Entry.placeFlooringsUri;

        Cursor cursor = context.getContentResolver().query(uri, null, selection, selectionArgs, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                PlaceFlooring flooring = PlaceFlooring.getFromCursor(cursor);
                if (byActivity) {
                    // The activity_id column is read by name and is expected only in activity
                    // flooring rows, which is why the read is limited to byActivity.
                    flooring.setActivity_id(cursor.getInt(cursor.getColumnIndex("activity_id")));
                }
                // Keyed by flooring id, so a later row with the same id replaces the earlier one.
                // A flooring linked to two activities appears once, carrying the activity id of
                // the last row read.
                flooringsSparseArray.put(flooring.getId(), flooring);
            }
            cursor.close();
        }

        List<PlaceFlooring> flooringList = new ArrayList<>();
        // SparseArray iterates in ascending key order, so the posted list is sorted by flooring
        // id.
        for (int i = 0; i < flooringsSparseArray.size(); i++) {
            flooringList.add(flooringsSparseArray.valueAt(i));
        }
        GetPlaceFlooringsFromDbEvent event = new GetPlaceFlooringsFromDbEvent(flooringList);
        postStickyDbEvent(event);
    }
}
