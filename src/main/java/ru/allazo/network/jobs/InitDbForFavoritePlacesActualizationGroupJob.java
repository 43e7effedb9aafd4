/*
 * Downloads all favorite places in pages of 20 and writes each page to the content provider as it
 * arrives. It then marks the first load as done in shared preferences and posts a sticky event.
 */
package ru.allazo.network.jobs;

import android.annotation.SuppressLint;
import android.preference.PreferenceManager;

import ru.allazo.eventbus.GetFavoritePlacesFromServerEvent;
import ru.allazo.model.response.PlacesResponse;

public class InitDbForFavoritePlacesActualizationGroupJob extends BaseGroupJob {

    public InitDbForFavoritePlacesActualizationGroupJob() {
        super(Priority.highPriority, "PLACE_SOCKET_JOBS_TAG");
    }

    @SuppressLint("ApplySharedPref")
    @Override
    public void onRun() throws Throwable {
        // totalCount starts at 1 so the loop runs at least once; after that it takes the server's
        // total. With 45 places the offsets go 0, 20, 40, and reaching 45 ends the loop.
        int totalCount = 1, limit = 20, offset = 0;

        while (offset < totalCount) {
            PlacesResponse.Result result = JobUtils.fetchFavoritePlaces(api, limit, offset);

            context.getContentResolver().applyBatch("ru.allazo.provider", result.batch);

            int size = result.items.size();
            offset += size;

            totalCount = result.getTotalCount();
        }

        // commit writes synchronously, which is what the suppressed lint check flags, so the flag
        // is stored before the event is posted.
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean("IS_FIRST_LOADED_FAVORITE_PLACES", true)
                .commit();

        eventBus.postSticky(new GetFavoritePlacesFromServerEvent());
    }
}
