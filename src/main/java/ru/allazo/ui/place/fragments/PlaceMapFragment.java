/*
 * Shows a map of places and keeps its camera in sync with a PlaceFilter held in localCache under
 * the key passed to newInstance. The filter is read in onCreate and written back on save and on
 * every applyFilter. showCenters, getInitialCenters and getDefaultZoom reread it from the cache,
 * so what they see is the cache entry, not the field. Camera positions reported through
 * showCenters are stored into the cached filter and broadcast as UpdatePlaceFilterEvent, while
 * filters arriving through applyFilter move the camera and trigger loadObjects. The set of source
 * enums decides whether the create-point card and the add button are shown.
 */
package ru.allazo.ui.place.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.joanzapata.iconify.IconDrawable;

import java.util.HashSet;
import java.util.List;

import ru.allazo.R;
import ru.allazo.eventbus.CreatePlaceEvent;
import ru.allazo.eventbus.UpdatePlaceFilterEvent;
import ru.allazo.ui.fonts.AllaZoIcons;
import ru.allazo.ui.place.PlaceFilter;
import ru.allazo.ui.place.PlaceFilterUtils;
import ru.allazo.ui.place.PlaceParams;
import ru.allazo.ui.place.UpdatablePlaceFilterFragment;

public class PlaceMapFragment extends BasePlaceMapFragment implements UpdatablePlaceFilterFragment {

    @BindView(R.id.cv_create_place_point)
    CardView cvCreatePlacePoint;
    @BindView(R.id.fab_places)
    FloatingActionButton fabPlaces;

    /**
     * Sources the screen was opened from; whether it holds FromCreateGame or FromPlaces decides
     * the visibility of the card and the add button.
     */
    private HashSet<Enum> fromSources;
    private String filterKey;
    /**
     * Set only when the host activity implements the listener; otherwise it stays null and clicks
     * on the create-point button do nothing.
     */
    private PlacesFragment.PlaceOnCreatePointClickListener createPointListener;
    /**
     * Current filter; null when nothing was cached under filterKey.
     */
    private PlaceFilter placeFilter;


    public PlaceMapFragment() {
    }


    /**
     * Packs both values into the arguments bundle, which onCreate and the three cache-reading
     * overrides read back, so the fragment must be created through this method.
     */
    public static PlaceMapFragment newInstance(@NonNull HashSet<Enum> from, @NonNull String filterKey) {
        PlaceMapFragment fragment = new PlaceMapFragment();
        Bundle args = new Bundle();
        args.putSerializable("EXTRA_PARAMS", from);
        args.putString("EXTRA_PLACE_FILTER_KEY", filterKey);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected int getMapFragmentId() {
        return R.id.fm_place_map;
    }

    @Override
    public String getTitle() {
        return null;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fromSources = (HashSet<Enum>) getArguments().getSerializable("EXTRA_PARAMS");
        filterKey = getArguments().getString("EXTRA_PLACE_FILTER_KEY");
        // Null when nothing is cached under this key; applyFilter checks for that before using it.
        placeFilter = (PlaceFilter) localCache.loadLocalObject(filterKey);
    }


    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Writes the filter back under the same key so that onCreate in a recreated fragment finds
        // it.
        localCache.putLocalObject(filterKey, placeFilter);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_place_map, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The card is shown only for the create-game source; the camera callbacks below toggle it
        // under the same condition.
        cvCreatePlacePoint.setVisibility(fromSources.contains(PlaceParams.From.FromCreateGame) ? View.VISIBLE : View.GONE);

        // The add button is visible for the create-game and places sources and hidden otherwise.
        if (onPositive()) {
            fabPlaces.show();
        } else {
            fabPlaces.hide();
        }
        fabPlaces.setImageDrawable(new IconDrawable(getActivity(), AllaZoIcons.icon_plus).color(Color.WHITE).sizeRes(R.dimen.big_icon_size));

        // The listener is the host activity itself, found by a type check rather than passed in.
        if (getActivity() instanceof PlacesFragment.PlaceOnCreatePointClickListener) {
            createPointListener = (PlacesFragment.PlaceOnCreatePointClickListener) getActivity();
        }
    }


    /**
     * Receives the camera's positions and zoom and stores them into the cached filter, keeping the
     * zoom as the filter's radius, then broadcasts the updated filter. With no cached filter
     * nothing is posted.
     */
    @Override
    protected void showCenters(List<LatLng> apply, Float zoom) {
        String placeFilterKey = getArguments().getString("EXTRA_PLACE_FILTER_KEY");
        // Reads the cache, not the placeFilter field, so it acts on whatever applyFilter or
        // onSaveInstanceState last wrote.
        PlaceFilter placeFilter = (PlaceFilter) localCache.loadLocalObject(placeFilterKey);
        if (placeFilter != null) {
            placeFilter.setBoundsFromLatLng(apply);
            placeFilter.setRadius(zoom);

            eventBus.post(new UpdatePlaceFilterEvent(placeFilter));
        }

    }

    @Override
    protected List<LatLng> getInitialCenters() {
        String placeFilterKey = getArguments().getString("EXTRA_PLACE_FILTER_KEY");
        PlaceFilter placeFilter = (PlaceFilter) localCache.loadLocalObject(placeFilterKey);
        // Falls back to the base centers when there is no cached filter or the filter carries no
        // bounds.
        if (placeFilter != null && PlaceFilterUtils.hasBounds(placeFilter)) {
            return placeFilter.getBoundsAsLatLng();
        } else {
            return super.getInitialCenters();
        }
    }

    @Override
    protected float getDefaultZoom() {
        String placeFilterKey = getArguments().getString("EXTRA_PLACE_FILTER_KEY");
        PlaceFilter placeFilter = (PlaceFilter) localCache.loadLocalObject(placeFilterKey);
        // A radius of 0 counts as unset: a filter with radius 0 yields super.getDefaultZoom(),
        // while radius 12 yields 12 as the zoom.
        if (placeFilter != null && placeFilter.getRadius() != 0) {
            return placeFilter.getRadius();
        } else {
            return super.getDefaultZoom();
        }
    }

    @Override
    protected PlaceFilter getPlaceFilter() {
        return placeFilter;
    }

    @Override
    public void onCameraMoveStarted(int reason) {
        super.onCameraMoveStarted(reason);
        // Hides the create-point card while the camera moves, and onCameraIdle shows it again;
        // both do this only for the create-game source.
        if (fromSources.contains(PlaceParams.From.FromCreateGame)) {
            cvCreatePlacePoint.animate().alpha(0).start();
            cvCreatePlacePoint.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCameraIdle() {
        super.onCameraIdle();
        if (fromSources.contains(PlaceParams.From.FromCreateGame)) {
            cvCreatePlacePoint.animate().alpha(1).start();
            cvCreatePlacePoint.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected String getPanelTitle() {
        return filterKey;
    }

    /**
     * Replaces and caches the filter, moves the camera to the filter's bounds when a map exists,
     * and then reloads objects in every case.
     */
    @Override
    public void applyFilter(PlaceFilter filter) {
        placeFilter = filter;
        localCache.putLocalObject(filterKey, placeFilter);

        final GoogleMap map = getMap();
        if (map != null && placeFilter != null && PlaceFilterUtils.hasBounds(placeFilter)) {
            List<LatLng> positionsMarkerList = placeFilter.getBoundsAsLatLng();

            // A single position is centred directly, with the filter radius used as zoom (radius
            // 14 gives newLatLngZoom(position, 14)); two or more positions are fitted into bounds.
            if (positionsMarkerList.size() == 1) {
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(positionsMarkerList.get(0), placeFilter.getRadius()));
            } else {
                // fit all positions once the map has finished loading
                map.setOnMapLoadedCallback((GoogleMap.OnMapLoadedCallback) () -> {
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    // Uses the positions captured when this filter was applied.
                    for (LatLng position : positionsMarkerList) {
                        builder.include(position);
                    }
                    // Pixel padding around the fitted bounds, taken from a dimension resource.
                    int padding = getResources().getDimensionPixelSize(R.dimen.padding_margin_big);
                    map.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), padding));
                });
            }
        }

        // Runs even when the map is missing or the filter has no bounds.
        loadObjects();
    }

    @OnClick(R.id.btn_create_place_point)
    public void onClickCreatePlacePoint() {
        GoogleMap map = getMap();
        // Needs the host listener, a map and a known current location; if any of them is missing
        // the click is ignored.
        if (createPointListener != null && map != null) {
            LatLng position = getCurrentLocation();
            if (position != null) {
                // Hands the current zoom and location to the host activity.
                createPointListener.onCreatePointClick(getZoom(), position);
            }
        }
    }

    @OnClick(R.id.fab_places)
    public void onAddClick(View v) {
        // Creating a place is left to whatever listens for CreatePlaceEvent.
        eventBus.post(new CreatePlaceEvent());
    }

    /**
     * True when the fragment was opened from create-game or places; decides whether the add button
     * is shown.
     */
    private boolean onPositive() {
        return fromSources.contains(PlaceParams.From.FromCreateGame) || fromSources.contains(PlaceParams.From.FromPlaces);
    }
}
