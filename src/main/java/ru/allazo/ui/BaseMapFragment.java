/*
 * Abstract fragment that hosts a Google map, found by the subclass's getMapFragmentId, with zoom
 * in, zoom out and current-location buttons. onCreate picks the starting zoom and list of center
 * points from saved state, arguments or subclass hooks. onMapReady later applies them, jumping
 * straight to a single point or fitting several points as bounds once the map loads. zoomLevel and
 * centerPoints are the shared state: the buttons step zoomLevel, each camera move resets both from
 * the real camera, and onSaveInstanceState writes both so a recreated fragment restores them.
 * Location permission and device settings are checked before the camera is sent to the last known
 * fix.
 */
package ru.allazo.ui;

import android.Manifest;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.joanzapata.iconify.IconDrawable;

import java.util.ArrayList;
import java.util.List;

import ru.allazo.App;
import ru.allazo.R;
import ru.allazo.ui.fonts.AllaZoIcons;

public abstract class BaseMapFragment extends BaseFragment implements GoogleMap.OnMarkerClickListener,
        GoogleMap.OnMapClickListener,
        GoogleMap.OnCameraMoveStartedListener,
        GoogleMap.OnCameraIdleListener,
        OnMapReadyCallback, GoogleMap.OnCameraMoveListener {

    @BindView(R.id.fab_map_zoom_in)
    FloatingActionButton fabMapZoomIn;

    @BindView(R.id.fab_map_zoom_out)
    FloatingActionButton fabMapZoomOut;

    @BindView(R.id.fab_map_current_location)
    FloatingActionButton fabMapCurrentLocation;

    @BindView(R.id.ll_map_controls_root)
    LinearLayout llMapControlsRoot;

    private final String zoomKey = "CURRENT_ZOOM";
    private final String centerKey = "CURRENT_CENTER_LAT_LNG";

    /**
     * Zoom the fragment tracks for the camera. Button clicks step it by whole levels, and every
     * camera move overwrites it with the actual camera zoom.
     */
    protected float zoomLevel;
    /**
     * Points the camera should frame. Without saved state, it holds defaultCenter when neither the
     * arguments nor getInitialCenters supply a list.
     */
    private List<LatLng> centerPoints;
    /**
     * Built in onActivityCreated, connected in onStart and disconnected in onStop, so onStart
     * depends on onActivityCreated having run first.
     */
    private GoogleApiClient apiClient;
    /**
     * Null until onMapReady. The button handlers check for that, while moveCamera and
     * animateCameraSlow need it already set.
     */
    private GoogleMap mMap;
    /**
     * Fallback center used when no centers come from the arguments or from the subclass.
     */
    public static final LatLng defaultCenter = new LatLng(55.751244, 37.618423);

    private FusedLocationProviderClient locationClient;

    /**
     * defaultZoom is the zoom used when jumping to the user's location. animationDuration is the
     * camera animation length in milliseconds passed to animateCamera.
     */
    private final int defaultZoom = 15, animationDuration = 400, retryCount = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes precedence over arguments, so a recreated fragment keeps the zoom and
        // points the user last had.
        if (savedInstanceState != null) {
            zoomLevel = savedInstanceState.getFloat(zoomKey);
            centerPoints = savedInstanceState.getParcelableArrayList(centerKey);
        } else {
            final float zoom = getDefaultZoom();
            List<LatLng> center = getInitialCenters();
            // Zoom is chosen in this order: the EXTRA_ZOOM_LEVEL argument, then a non-zero
            // getDefaultZoom from the subclass, else 10. getArguments must be non-null here even
            // when no extras are passed.
            if (getArguments().containsKey("EXTRA_ZOOM_LEVEL")) {
                zoomLevel = getArguments().getFloat("EXTRA_ZOOM_LEVEL");
            } else if (zoom != 0) {
                zoomLevel = zoom;
            } else {
                if (center == null) {
                    zoomLevel = 10;
                } else
                    zoomLevel = 10;
            }
            // Centers are chosen in this order: the EXTRA_CENTER_LAT_LNG argument list, then
            // getInitialCenters, then a one-element list holding defaultCenter.
            if (getArguments().containsKey("EXTRA_CENTER_LAT_LNG")) {
                centerPoints = getArguments().getParcelableArrayList("EXTRA_CENTER_LAT_LNG");
            } else {
                if (center != null) {
                    centerPoints = center;
                } else {
                    centerPoints = new ArrayList<>();
                    centerPoints.add(defaultCenter);
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putFloat(zoomKey, zoomLevel);
        // The cast needs centerPoints to be an ArrayList. The fallback list and
        // centerOnCurrentLocation's list are, but a list of another type from getInitialCenters
        // would throw ClassCastException here.
        outState.putParcelableArrayList(centerKey, (ArrayList<LatLng>) centerPoints);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The controls stay invisible until onMapReady shows them.
        llMapControlsRoot.setVisibility(View.INVISIBLE);
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(getMapFragmentId());
        // If the layout has no map fragment under that id, getMapAsync is never called, so
        // onMapReady never runs and the controls never appear.
        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
        }
        fabMapZoomIn.setImageDrawable(new IconDrawable(getActivity(), AllaZoIcons.icon_plus_bold).
                color(ContextCompat.getColor(getActivity(), R.color.material_white))
                .sizeRes(R.dimen.fab_icon_size));
        fabMapZoomOut.setImageDrawable(new IconDrawable(getActivity(), AllaZoIcons.icon_minus).
                color(ContextCompat.getColor(getActivity(), R.color.material_white))
                .sizeRes(R.dimen.fab_icon_size));
        apiClient = new GoogleApiClient.Builder(getActivity()).addApi(LocationServices.API)
                .build();
        locationClient = com.google.android.gms.location.LocationServices.getFusedLocationProviderClient(getActivity());
    }

    @Override
    public void onStart() {
        // apiClient comes from onActivityCreated, which runs before onStart.
        apiClient.connect();
        super.onStart();
    }

    @Override
    public void onStop() {
        apiClient.disconnect();
        super.onStop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 12001 is the request code that onClickMapCurrentLocation uses when asking for fine
        // location.
        switch (requestCode) {
            case 12001: {
                // Re-checks the permission directly instead of reading grantResults. Below API 23,
                // permissions are granted at install time.
                if (Build.VERSION.SDK_INT < 23 || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    // permission granted: enable the location layer and move to the last known location
                    if (mMap != null)
                        mMap.setMyLocationEnabled(true);
                    // Refreshes the button tint now that permission is available.
                    updateLocationButtonIcon();
                    locationClient.getLastLocation().addOnSuccessListener(getActivity(), (OnSuccessListener<Location>) (location) -> {
                        // getLastLocation can yield null when no fix is cached, and then the
                        // camera stays where it is.
                        if (location != null) {
                            final LatLng currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                            moveCamera(currentLatLng, defaultZoom);
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stores the map for the handlers, then turns off the built-in location button and
        // toolbar, because the fragment's own buttons cover those actions.
        mMap = googleMap;
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        mMap.getUiSettings().setMyLocationButtonEnabled(false);
        mMap.getUiSettings().setMapToolbarEnabled(false);
        // The location layer is enabled only with fine location permission or below API 23,
        // because setMyLocationEnabled throws SecurityException without that permission.
        if (Build.VERSION.SDK_INT >= 23
                && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            mMap.setMyLocationEnabled(false);
        } else {
            mMap.setMyLocationEnabled(true);
        }
        // Every camera move now calls onCameraMove, which resets centerPoints and zoomLevel from
        // the real camera.
        mMap.setOnCameraMoveListener((GoogleMap.OnCameraMoveListener) this);
        updateZoomButtons();
        updateLocationButtonIcon();
        llMapControlsRoot.setVisibility(View.VISIBLE);

        // With one point, the camera jumps there at zoomLevel right away. With several, it waits
        // for map load, because newLatLngBounds needs the map view laid out, then fits all points
        // with map_padding_full padding and ignores zoomLevel. An empty list also takes the bounds
        // branch, where LatLngBounds.Builder.build throws IllegalStateException.
        if (centerPoints.size() == 1) {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(centerPoints.get(0), zoomLevel));
        } else {
            mMap.setOnMapLoadedCallback((GoogleMap.OnMapLoadedCallback) () -> {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                for (LatLng cn : centerPoints) {
                    builder.include(cn);
                }
                googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(),
                        getResources().getDimensionPixelSize(R.dimen.map_padding_full)));
            });
        }
    }

    /**
     * Nothing happens before the map is ready or once zoomLevel reaches mMap.getMaxZoomLevel().
     */
    @OnClick(R.id.fab_map_zoom_in)
    public void onClickMapZoomIn(View minusMapIcon) {
        if (mMap == null || zoomLevel >= mMap.getMaxZoomLevel()) {
            return;
        }
        // zoomIn rounds to a whole level: 14.3 becomes round(15.3) = 15, then the camera animates
        // to 15 over 400 ms.
        zoomIn();
        // The button enabled states are refreshed by onCameraMove through centerOnCurrentLocation
        // while this animation moves the camera.
        CameraUpdate cameraUpdate = CameraUpdateFactory.zoomTo(zoomLevel);
        mMap.animateCamera(cameraUpdate, animationDuration, null);
    }

    @OnClick(R.id.fab_map_zoom_out)
    public void onClickMapZoomOut(View plusMapIcon) {
        // Mirror of zoom-in: nothing happens once zoomLevel is at or below mMap.getMinZoomLevel().
        if (mMap == null || zoomLevel <= mMap.getMinZoomLevel()) {
            return;
        }
        // zoomOut subtracts one and then rounds: 14.6 becomes round(13.6) = 14.
        zoomOut();
        CameraUpdate cameraUpdate = CameraUpdateFactory.zoomTo(zoomLevel);
        mMap.animateCamera(cameraUpdate, animationDuration, null);
    }

    @OnClick(R.id.fab_map_current_location)
    public void onClickMapCurrentLocation(View geolocationFab) {
        // On API 23+ without permission, this only asks for it. The camera move then happens in
        // onRequestPermissionsResult under code 12001.
        if (Build.VERSION.SDK_INT >= 23
                && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    12001);
        } else {
            // The settings check runs alongside reading the last location. The camera moves to the
            // cached fix at defaultZoom 15 even while a settings dialog may still be pending.
            checkLocationSettings();
            locationClient.getLastLocation().addOnSuccessListener(getActivity(), (OnSuccessListener<Location>) (location) -> {
                if (location != null) {
                    final LatLng currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                    moveCamera(currentLatLng, defaultZoom);
                }
            });
        }
    }

    protected abstract @IdRes
    int getMapFragmentId();

    /**
     * Zero means the subclass gives no zoom, so onCreate falls back to the argument or 10.
     */
    protected float getDefaultZoom() {
        return 0;
    }

    /**
     * Null means the subclass gives no centers, so onCreate falls back to the argument or
     * defaultCenter.
     */
    protected List<LatLng> getInitialCenters() {
        return null;
    }

    @Override
    public void onCameraIdle() {
    }

    @Override
    public void onCameraMove() {
        // Every camera move, including animations started by the buttons, resets the centers and
        // zoom from the current camera.
        centerOnCurrentLocation();
    }

    @Override
    public void onCameraMoveStarted(int reason) {
    }

    @Override
    public void onMapClick(LatLng point) {
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    /**
     * Hook called by centerOnCurrentLocation with the new single center and the current zoom. It
     * does nothing here.
     */
    protected void showCenters(List<LatLng> markers, Float zoom) {

    }

    /**
     * Needs onMapReady to have run, since mMap is used without a null check.
     */
    protected void moveCamera(LatLng center, float zoom) {
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(center, zoom);
        mMap.animateCamera(cameraUpdate, animationDuration, null);
    }

    /**
     * Same as moveCamera, but at twice the duration, 800 ms.
     */
    protected void animateCameraSlow(LatLng center, float zoom) {
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(center, zoom);
        mMap.animateCamera(cameraUpdate, animationDuration * 2, null);
    }

    /**
     * Replaces centerPoints with a fresh one-element ArrayList holding the visible region's
     * center, so saved state restores where the user panned. It also syncs zoomLevel to the real
     * camera zoom before refreshing the buttons.
     */
    protected void centerOnCurrentLocation() {
        if (mMap != null) {
            LatLng latLng = getCurrentLocation();
            if (latLng != null) {
                centerPoints = new ArrayList<>();
                centerPoints.add(latLng);
                zoomLevel = mMap.getCameraPosition().zoom;
                updateZoomButtons();
                showCenters(centerPoints, zoomLevel);
            }
        }

    }

    protected void zoomIn() {
        // Math.round gives the nearest whole level: 12.5 + 1 = 13.5 rounds to 14.
        zoomLevel = Math.round(zoomLevel + 1);
    }

    protected void zoomInByTwo() {
        // Same rounding, with a step of two levels.
        zoomLevel = Math.round(zoomLevel + 2);
    }

    protected void zoomOut() {
        zoomLevel = Math.round(zoomLevel - 1);
    }

    protected GoogleMap getMap() {
        return mMap;
    }

    protected float getZoom() {
        return zoomLevel;
    }

    /**
     * Центр видимой области карты.
     */
    @Nullable
    protected LatLng getCurrentLocation() {
        // Returns null before the map is ready, so callers must handle that.
        if (mMap != null) {
            return mMap.getProjection().getVisibleRegion().latLngBounds.getCenter();
        }
        return null;
    }

    /**
     * Asks Play services whether the device settings satisfy a balanced-power location request.
     * setAlwaysShow(true) marks location as required for the resolution dialog.
     */
    private void checkLocationSettings() {
        LocationRequest mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(mLocationRequest);

        builder.setAlwaysShow(true);

        SettingsClient settingsClient = com.google.android.gms.location.LocationServices.getSettingsClient(App.getAppContext());
        Task<LocationSettingsResponse> task = settingsClient.checkLocationSettings(builder.build());
        task.addOnCompleteListener((taskF) -> {
            try {
                // getResult rethrows a failed check as ApiException. A successful result needs no
                // action.
                LocationSettingsResponse response = taskF.getResult(ApiException.class);
            } catch (ApiException exception) {
                switch (exception.getStatusCode()) {
                    // Only RESOLUTION_REQUIRED is handled: it starts the settings dialog with
                    // request code 1000, and the result goes to the activity. All other status
                    // codes are ignored.
                    case CommonStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied, but the user can fix them in a dialog.
                        try {
                            ResolvableApiException resolvable = (ResolvableApiException) exception;
                            resolvable.startResolutionForResult(getActivity(), 1000);
                        } catch (IntentSender.SendIntentException e) {
                            // Ignore the error.
                        } catch (ClassCastException e) {
                            // Ignore the error.
                        }
                        break;
                }
            }
        });
    }

    private void updateZoomButtons() {
        if (mMap != null) {
            // Each check compares a difference with zero. With a max of 21, zoomLevel 21 gives 0,
            // which is not below zero, so zoom in is disabled. The minimum works the same way for
            // zoom out.
            fabMapZoomIn.setEnabled(zoomLevel - mMap.getMaxZoomLevel() < 0);
            fabMapZoomOut.setEnabled(zoomLevel - mMap.getMinZoomLevel() > 0);
        }
    }

    private void updateLocationButtonIcon() {
        // The icon is tinted colorText when fine location is available and white otherwise, so the
        // button shows whether tapping will move the camera or ask for permission.
        boolean hasPermission = Build.VERSION.SDK_INT < 23
                || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;

        fabMapCurrentLocation.setImageDrawable(new IconDrawable(getActivity(), AllaZoIcons.icon_geolocation)
                .color(ContextCompat.getColor(getActivity(), hasPermission ? R.color.colorText : R.color.material_white))
                .sizeRes(R.dimen.fab_icon_size));
    }
}
