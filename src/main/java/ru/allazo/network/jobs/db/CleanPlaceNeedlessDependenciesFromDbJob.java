/*
 * Prunes place-related tables, only while a user id above zero is stored. If places remain, it
 * reads the place–metro link rows of those places, collects their metro station ids and deletes
 * every metro station outside that set. If no places remain, it clears places, place activities,
 * place–metro links and metro stations. All deletes run as one provider batch after the query.
 */
package ru.allazo.network.jobs.db;

import android.content.ContentProviderOperation;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.birbit.android.jobqueue.Params;

import java.util.ArrayList;
import java.util.List;

import ru.allazo.MyTextUtils;
import ru.allazo.Preferences;
import ru.allazo.db.metro.MetroStationContract;
import ru.allazo.db.place.PlaceActivitiesContract;
import ru.allazo.db.place.PlaceContract;
import ru.allazo.db.place.PlaceMetroStationsContract;
import ru.allazo.model.Place;
import ru.allazo.network.jobs.BaseJob;
import ru.allazo.network.jobs.JobUtils;
import ru.allazo.network.jobs.Priority;

public class CleanPlaceNeedlessDependenciesFromDbJob extends BaseJob {

    public CleanPlaceNeedlessDependenciesFromDbJob() {
        super(new Params(Priority.urgentPriority));
    }

    @Override
    public void onRun() throws Throwable {
        if (Preferences.getUserId(context) > 0) {
            ArrayList<ContentProviderOperation> operations = new ArrayList<>();

            List<Place> places = JobUtils.getAllPlaces();

            if (places.size() > 0) {
                List<Integer> ids = new ArrayList<>();
                for (Place place : places) {
                    ids.add(place.getId());
                }
                // Place ids are integers joined with commas, e.g. places 3 and 7 give place_id IN
                // (3,7).
                String idsJoined = TextUtils.join(",", ids);

                // Used as a set: each station id is stored as both key and value, so a station
                // linked to several places appears once.
                SparseIntArray metroStationIds = new SparseIntArray();
                Cursor cursor;

                String whereClause = "place_id IN (" + idsJoined + ")";
                cursor = context.getContentResolver().query(
                        PlaceMetroStationsContract.Entry.placeMetroStationsUri,
                        null,
                        whereClause,
                        null, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        int value = cursor.getInt(cursor.getColumnIndex("metro_station_id"));
                        metroStationIds.put(value, value);
                    }
                    cursor.close();
                }

                // Keep only the metro stations still referenced by stored places
                String metroStationIdsJoined = MyTextUtils.joinKeys(metroStationIds);
                // If no link rows were found, the joined string is empty and the selection becomes
                // null, so the delete removes every metro station.
                String selection = !TextUtils.isEmpty(metroStationIdsJoined) ?
                        "metro_station_id NOT IN (" + metroStationIdsJoined + ")" : null;

                // In this branch only metro stations are pruned; place, activity and link rows are
                // left as they are.
                operations.add(ContentProviderOperation.newDelete(MetroStationContract.Entry.metroStationsUri)
                        .withSelection(selection, null)
                        .build());

            } else {
                // With no places stored, every place table and all metro stations are emptied.
                operations.add(ContentProviderOperation.newDelete(PlaceContract.Entry.placesUri)
                        .build());
                operations.add(ContentProviderOperation.newDelete(PlaceActivitiesContract.Entry.placeActivitiesUri)
                        .build());
                operations.add(ContentProviderOperation.newDelete(PlaceMetroStationsContract.Entry.placeMetroStationsUri)
                        .build());
                operations.add(ContentProviderOperation.newDelete(MetroStationContract.Entry.metroStationsUri)
                        .build());
            }

            context.getContentResolver().applyBatch("ru.allazo.provider", operations);
        }
    }
}
