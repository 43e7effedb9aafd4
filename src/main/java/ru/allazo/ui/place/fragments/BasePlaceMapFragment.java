/*
 * Loads the place markers for the map, either from the local favorites database or from the server
 * for the visible map rectangle, depending on the subclass's filter. createLoadJob picks the job.
 * Its result comes back as a sticky main-thread bus event and is used only if its id matches the
 * job stored under key 10001.
 */
package ru.allazo.ui.place.fragments;

import android.preference.PreferenceManager;
import android.support.annotation.NonNull;

import com.google.android.gms.maps.model.VisibleRegion;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.allazo.eventbus.GetFavoritePlacesFromServerEvent;
import ru.allazo.eventbus.db.GetFavoritePlacesShortFromDbEvent;
import ru.allazo.model.BaseShortObject;
import ru.allazo.model.PlaceShort;
import ru.allazo.model.response.PlacesShortResponse;
import ru.allazo.network.jobs.BaseJob;
import ru.allazo.network.jobs.GetPlacesShortJob;
import ru.allazo.network.jobs.db.GetFavoritePlacesShortFromDbJob;
import ru.allazo.ui.BaseShortMapFragment;
import ru.allazo.ui.place.PlaceFilter;
import ru.allazo.ui.place.PlaceFilterUtils;
import ru.allazo.ui.place.PlaceShortUtils;

/**
 * Родительский класс для карт. Используется для отображания площадок.
 */
public abstract class BasePlaceMapFragment extends BaseShortMapFragment {

    /**
     * Read on every load, so changing the filter switches the source on the next loadObjects call.
     */
    @NonNull
    protected abstract PlaceFilter getPlaceFilter();

    @Override
    protected int getObjectCount(BaseShortObject obj) {
        PlaceShort placeShort = (PlaceShort) obj;
        // Gives the number of places in a marker, and 0 when the short object has no place ids.
        return PlaceShortUtils.hasPlaceIds(placeShort) ? placeShort.getPlace_ids().size() : 0;
    }

    @Override
    protected BaseJob createLoadJob(VisibleRegion visibleRegionParams) {
        PlaceFilter filter = getPlaceFilter();
        // The favorite path ignores the visible region and queries by selected activity only. The
        // server path sends the near-left and far-right corners as strings along with the current
        // zoom.
        return PlaceFilterUtils.isFavorite(filter)
                ? new GetFavoritePlacesShortFromDbJob(filter.getSelectedActivity())
                : new GetPlacesShortJob(
                String.valueOf(visibleRegionParams.nearLeft.latitude),
                String.valueOf(visibleRegionParams.nearLeft.longitude),
                String.valueOf(visibleRegionParams.farRight.latitude),
                String.valueOf(visibleRegionParams.farRight.longitude),
                filter,
                zoomLevel
        );
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(PlacesShortResponse event) {
        // Drops responses from earlier or unrelated jobs.
        if (getJobId(10001) == event.getJobId()) {
            handleResponseWithError(event, 10001);
            if (event.hasResponseData()) {
                updateList(event.result.items, event.result.getTotalCount(), event.result.collapsed);
            } else {
                removeJobError(10001);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(GetFavoritePlacesShortFromDbEvent event) {
        // The flag defaults to false, so database results are ignored until favorites have been
        // loaded once.
        if (!PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("IS_FIRST_LOADED_FAVORITE_PLACES", false)) {
            return;
        }

        if (getJobId(10001) == event.getCode()) {
            handleDbEvent(event, 10001);
            removeJobError(10001);
            // The limit serves as the total count, and results are never marked collapsed.
            updateList(event.getPlaces(), event.getLimit(), false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(GetFavoritePlacesFromServerEvent event) {
        // Removing the sticky event stops it from triggering another reload when the fragment
        // re-registers.
        eventBus.removeStickyEvent(event);
        loadObjects();
    }

}
