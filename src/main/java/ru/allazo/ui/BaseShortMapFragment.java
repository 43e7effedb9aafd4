/*
 * Shows a list of short objects as Google Map markers and keeps that list in step with the visible
 * part of the map. Each time the camera stops, loadObjects starts the subclass's load job for the
 * visible region, and the result comes back through updateList, which redraws the markers and
 * posts the total count. The selected object, the list and the collapsed flag live in localCache,
 * and only their cache keys go into the Bundle. When collapsed is true, markers stand for squares
 * that carry a count, and tapping them zooms in. Otherwise a tap selects the marker and sends its
 * object to the hosting panel activity.
 */
package ru.allazo.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ru.allazo.MyTextUtils;
import ru.allazo.PictUtils;
import ru.allazo.R;
import ru.allazo.eventbus.ChangeTotalCountEvent;
import ru.allazo.model.BaseShortObject;
import ru.allazo.network.jobs.BaseJob;
import ru.allazo.ui.widget.sliding_up_panel.UpdatablePanelActivity;

public abstract class BaseShortMapFragment extends BaseMapFragment {

    /**
     * Bundle keys under which the localCache keys and the collapsed flag are saved and restored.
     */
    private final String currentKeyName = "CURRENT_SHORT_KEY";
    private final String listKeyName = "LIST_SHORT_KEY";
    private final String collapsedKeyName = "IS_COLLAPSED";
    /**
     * Job id passed to startJob for every load, so each reload of the visible region uses the same
     * id.
     */
    protected final int loaderId = 10001;

    /**
     * Set only when the host activity implements UpdatablePanelActivity, so every panel call
     * checks it for null first.
     */
    protected @Nullable
    UpdatablePanelActivity panelActivity;

    private BaseShortObject selectedObject;
    protected List<BaseShortObject> shortObjects;
    /**
     * True when the loaded list is grouped into squares; createIcon and both click handlers branch
     * on it, and updateList sets it.
     */
    protected boolean collapsed;

    /**
     * The marker that currently shows the selected icon; drawMarkers and the click handlers keep
     * it matched to selectedObject.
     */
    private Marker selectedMarker;
    /**
     * Base marker bitmaps with no count label, built in onViewCreated and recycled in
     * onDestroyView; createIcon uses them whenever no count is drawn.
     */
    private Bitmap selectedSingleIcon;
    private Bitmap singleIcon;
    private Bitmap selectedMultiIcon;
    private Bitmap multiIcon;
    private String currentKey;
    private String listKey;

    /**
     * Maps each marker that drawMarkers added to its index in shortObjects; onMarkerClick uses it
     * to find the tapped object.
     */
    private HashMap<Marker, Integer> markerIndexes = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On restore, the cache keys come from the Bundle and the values are read back from
        // localCache under those keys.
        if (savedInstanceState != null) {
            currentKey = savedInstanceState.getString(currentKeyName);
            selectedObject = (BaseShortObject) localCache.loadModelObject(currentKey);
            listKey = savedInstanceState.getString(listKeyName);
            shortObjects = localCache.loadList(listKey);
            collapsed = savedInstanceState.getBoolean(collapsedKeyName);
        } else {
            // On a fresh start, an empty selection and an empty list are stored first so that
            // their cache keys exist for onSaveInstanceState to overwrite later.
            selectedObject = null;
            currentKey = localCache.saveModelObject(selectedObject);
            shortObjects = new ArrayList<>();
            listKey = localCache.saveList(shortObjects);
            collapsed = false;
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {

        super.onSaveInstanceState(outState);

        // Writes the current values back under the keys made in onCreate, so only the keys need to
        // go into the Bundle.
        localCache.putList(listKey, shortObjects);
        outState.putString(listKeyName, listKey);

        localCache.putModelObject(currentKey, selectedObject);
        outState.putString(currentKeyName, currentKey);

        outState.putBoolean(collapsedKeyName, collapsed);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        selectedSingleIcon = PictUtils.createIconBitmap(getActivity(), R.drawable.ic_marker_selected, "");
        singleIcon = PictUtils.createIconBitmap(getActivity(), R.drawable.ic_marker, "");
        selectedMultiIcon = PictUtils.createSquareIconBitmap(getActivity(), R.drawable.ic_selected_multi_marker, "");
        multiIcon = PictUtils.createSquareIconBitmap(getActivity(), R.drawable.ic_marker_multi, "");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host does not implement the panel interface, panelActivity stays null and the
        // panel is never touched.
        if (getActivity() instanceof UpdatablePanelActivity)
            panelActivity = (UpdatablePanelActivity) getActivity();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered from start to stop, so posts such as ChangeTotalCountEvent are only received
        // while the fragment is visible.
        eventBus.register(this);
    }

    @Override
    public void onStop() {
        eventBus.unregister(this);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // These four bitmaps are made again in onViewCreated, so each new view gets fresh ones.
        selectedSingleIcon.recycle();
        singleIcon.recycle();
        selectedMultiIcon.recycle();
        multiIcon.recycle();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        super.onMapReady(googleMap);

        // These casts require the concrete class to implement all four map listener interfaces;
        // otherwise a ClassCastException is thrown here.
        googleMap.setOnCameraIdleListener((GoogleMap.OnCameraIdleListener) this);
        googleMap.setOnMapClickListener((GoogleMap.OnMapClickListener) this);
        googleMap.setOnMarkerClickListener((GoogleMap.OnMarkerClickListener) this);
        googleMap.setOnCameraMoveStartedListener((GoogleMap.OnCameraMoveStartedListener) this);

        // Redraws the list that onCreate may have restored before the map existed.
        drawMarkers();
    }

    @Override
    public void onCameraIdle() {
        super.onCameraIdle();
        // Each time the camera settles, the objects for the new visible region are fetched.
        loadObjects();
    }

    @Override
    public void onMapClick(LatLng latLng) {

        super.onMapClick(latLng);

        // Puts the previously selected marker back to its unselected icon before the selection is
        // cleared below.
        if (selectedObject != null && selectedMarker != null)
            selectedMarker.setIcon(createIcon(false, selectedObject));

        // A map tap zooms in only when nothing was selected: the first tap after a selection just
        // clears it, and the zoom happens only in collapsed mode below the maximum zoom.
        if (selectedObject == null) {
            GoogleMap googleMap = getMap();
            if (collapsed && googleMap != null && getZoom() < googleMap.getMaxZoomLevel()) {
                zoomIn();
                moveCamera(latLng, getZoom());
            }
        }

        selectedObject = null;
        selectedMarker = null;

        if (panelActivity != null)
            panelActivity.collapsePanel();
    }

    /**
     * Always returns true, so the map does not run its own default marker handling after this.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {

        // Если обработка уже выполнялась с данным маркером, то выходим
        if (selectedMarker != null && selectedMarker.getPosition().latitude == marker.getPosition().latitude
                && selectedMarker.getPosition().longitude == marker.getPosition().longitude)
            return true;

        // The marker must be one recorded by the latest drawMarkers call, since the index is read
        // straight from markerIndexes.
        int markerIndex = markerIndexes.get(marker);
        BaseShortObject shortObject = shortObjects.get(markerIndex);

        // Если карта отцентрирована для показа списка, то при нажатии на
        // маркер нужно переместить его в центр карты, чтобы был отображен только он.
        if (!collapsed || shortObject.isIn_one_position()) {
            // When objects are listed one by one, or a square holds objects at a single position,
            // the tap swaps the selection and opens the details.
            if (selectedMarker != null)
                selectedMarker.setIcon(createIcon(false, selectedObject));
            selectedMarker = marker;
            selectedObject = shortObject;
            selectedMarker.setIcon(createIcon(true, selectedObject));
            // A z-index of 1 draws the selected marker above the others, which keep the default of
            // 0.
            selectedMarker.setZIndex(1);

            if (panelActivity != null)
                panelActivity.showObjectDetails(selectedObject, getPanelTitle());
        } else {
            GoogleMap googleMap = getMap();
            if (googleMap != null && getZoom() < googleMap.getMaxZoomLevel()) {
                // A square holding one object jumps straight to zoom 16, while larger squares zoom
                // in by two steps; the selection is left unchanged.
                if (shortObject.getCount() == 1)
                    zoomLevel = 16;
                else
                    zoomInByTwo();
                animateCameraSlow(marker.getPosition(), getZoom());
            }
        }
        return true;
    }

    /**
     * Rebuilds every marker from shortObjects and keeps the selection by position rather than by
     * object identity.
     */
    protected void drawMarkers() {

        GoogleMap googleMap = getMap();
        if (googleMap == null) return;

        // Clearing the map and the index map together keeps markerIndexes limited to the markers
        // now shown.
        googleMap.clear();
        markerIndexes.clear();
        boolean currentItemExists = false;

        for (int i = 0; i < shortObjects.size(); i++) {

            double lat = shortObjects.get(i).getLat();
            double lng = shortObjects.get(i).getLng();
            LatLng latLng = new LatLng(lat, lng);

            BaseShortObject shortObject = shortObjects.get(i);

            // Exact coordinate equality finds the selected object in a newly loaded list; if
            // several objects share its position, the last one becomes selectedMarker.
            if (selectedObject != null &&
                    selectedObject.getLng() == shortObject.getLng() && selectedObject.getLat() == shortObject.getLat()) {

                selectedMarker = googleMap.addMarker(new MarkerOptions()
                        .icon(createIcon(true, shortObject))
                        .position(latLng));
                markerIndexes.put(selectedMarker, i);
                currentItemExists = true;
            } else {
                Marker marker = googleMap.addMarker(new MarkerOptions()
                        .icon(createIcon(false, shortObject))
                        .position(latLng));
                markerIndexes.put(marker, i);
            }
        }

        // If the selection's position is no longer in the list, no marker is highlighted, but
        // selectedObject itself is kept.
        if (!currentItemExists)
            selectedMarker = null;
        if (selectedMarker != null)
            selectedMarker.setZIndex(1);
    }

    /**
     * Does nothing until both the map and the activity are available; the job gets the region
     * currently on screen.
     */
    protected void loadObjects() {
        GoogleMap googleMap = getMap();
        if (googleMap != null && getActivity() != null) {
            startJob(loaderId, createLoadJob(googleMap.getProjection().getVisibleRegion()));
        }
    }

    /**
     * Called with load results; count is the total reported to listeners, which can differ from
     * the list size.
     */
    protected void updateList(List list, int count, boolean collapsed) {
        // Set before drawMarkers, because createIcon reads collapsed to choose between square and
        // pin icons.
        this.collapsed = collapsed;
        // The list is refilled in place, so the instance stored under listKey stays the one in
        // use.
        shortObjects.clear();
        shortObjects.addAll(list);
        drawMarkers();
        eventBus.post(new ChangeTotalCountEvent(count));
    }

    protected abstract String getPanelTitle();

    /**
     * Picks a square icon in collapsed mode and a pin icon otherwise, and draws a count label only
     * when there is a count to show.
     */
    private BitmapDescriptor createIcon(boolean selected, BaseShortObject shortObject) {

        BitmapDescriptor descriptor;
        Bitmap bitmap;

        if (collapsed) { // Если список отцентрирован по всему экрану
            int objectCount = shortObject.getCount(); // Так передается количество объектов в квадрате
            if (objectCount > 0) { // Если в квадрате есть объекты - создаем иконку с их количеством
                int icon = selected ? R.drawable.ic_selected_multi_marker : R.drawable.ic_marker_multi;
                // For example, a square with 7 objects gets a new square bitmap labelled by
                // formatCountLimited(7); this per-call bitmap is recycled once the descriptor is
                // made.
                bitmap = PictUtils.createSquareIconBitmap(getActivity(), icon, MyTextUtils.formatCountLimited(objectCount));
                descriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
                bitmap.recycle();
                return descriptor;
            }
            // A count of zero or less falls back to the shared unlabelled square bitmap.
            return BitmapDescriptorFactory.fromBitmap(selected ? selectedMultiIcon : multiIcon);

        } else {
            // In list mode the count comes from the subclass, and a pin with a label is drawn only
            // for more than one object.
            int objectCount = getObjectCount(shortObject);
            if (objectCount > 1) { // Если в точке больше одного объекта - создаем соответствующую иконку
                int icon = selected ? R.drawable.ic_marker_selected : R.drawable.ic_marker;
                bitmap = PictUtils.createIconBitmap(getActivity(), icon, MyTextUtils.formatCountLimited(objectCount));
                descriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
                bitmap.recycle();
                return descriptor;
            }
            return BitmapDescriptorFactory.fromBitmap(selected ? selectedSingleIcon : singleIcon);
        }
    }

    protected abstract BaseJob createLoadJob(VisibleRegion visibleRegion);

    protected abstract int getObjectCount(BaseShortObject shortObject);

}
