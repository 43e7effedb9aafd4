/*
 * Stand-in for com.google.android.gms.maps.GoogleMap (play-services-maps; see SupportMapFragment
 * for why the maps API is rebuilt). The map that SupportMapFragment.getMapAsync hands out. Nothing
 * is drawn: it keeps the camera, map type, location layer flag, UI settings, markers and listeners
 * as state, and works out what is visible from the camera and the size of the map's view (Web
 * Mercator, 256 dp world at zoom 0, as Google Maps does), so the screens that load what is in view
 * get real coordinates.
 *
 * Camera moves (moveCamera, animateCamera: applied at once, without animation) clamp the zoom to
 * [getMinZoomLevel(), getMaxZoomLevel()] and then, posted to the main thread, tell the listeners
 * in the map's order: onCameraMoveStarted(REASON_DEVELOPER_ANIMATION), onCameraMove, the
 * animation's onFinish, onCameraIdle. The map-loaded callback runs once the map's view has been
 * laid out. A tap on the map's view goes to the marker drawn there (within TAP_RADIUS_DP of its
 * position; without a listener, or when it returns false, the camera moves to the marker), else to
 * the map-click listener with the tapped point.
 */
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;
    private static final double TILE_SIZE_DP = 256.0;
    private static final double MAX_LATITUDE = 85.05112878;
    private static final double TAP_RADIUS_DP = 24.0;

    public interface OnCameraMoveStartedListener {
        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final View view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0, 0);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;

    private OnCameraMoveStartedListener onCameraMoveStartedListener;
    private OnCameraMoveListener onCameraMoveListener;
    private OnCameraIdleListener onCameraIdleListener;
    private OnMapClickListener onMapClickListener;
    private OnMarkerClickListener onMarkerClickListener;

    /** @param view the view the map would be drawn in; its size decides what is visible */
    GoogleMap(View view) {
        this.view = view;
        if (view != null) {
            view.setOnTouchListener(new TapListener(ViewConfiguration.get(view.getContext()).getScaledTouchSlop()));
        }
    }

    private final class TapListener implements View.OnTouchListener {
        private final int touchSlop;
        private float downX;
        private float downY;

        TapListener(int touchSlop) {
            this.touchSlop = touchSlop;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Every touch is consumed and only taps act, so drags and pinches never move the
            // camera and REASON_GESTURE is never reported, unlike the library's map, whose
            // gestures UiSettings turns on and off.
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    return true;
                case MotionEvent.ACTION_UP:
                    if (Math.abs(event.getX() - downX) <= touchSlop && Math.abs(event.getY() - downY) <= touchSlop) {
                        onTap(event.getX(), event.getY());
                    }
                    return true;
                default:
                    return true;
            }
        }
    }

    private void onTap(float x, float y) {
        float density = density();
        Marker tapped = null;
        double best = TAP_RADIUS_DP;
        for (Marker marker : markers) {
            double[] point = toScreenDp(marker.getPosition());
            double distance = Math.hypot(point[0] - x / density, point[1] - y / density);
            if (distance <= best && (tapped == null || marker.getZIndex() >= tapped.getZIndex())) {
                tapped = marker;
                best = distance;
            }
        }
        if (tapped != null) {
            if (onMarkerClickListener == null || !onMarkerClickListener.onMarkerClick(tapped)) {
                // No info window opens; the library's default for a marker tap also shows the
                // marker's info window when it has one.
                animateCamera(CameraUpdateFactory.newLatLngZoom(tapped.getPosition(), cameraPosition.zoom));
            }
        } else if (onMapClickListener != null) {
            onMapClickListener.onMapClick(fromScreenDp(x / density, y / density));
        }
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public int getMapType() {
        return mapType;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** The location layer flag; nothing is drawn and no location is asked for. */
    public void setMyLocationEnabled(boolean enabled) {
        // No permission is checked here; the library throws SecurityException when the app holds
        // neither location permission.
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public float getMaxZoomLevel() {
        // Fixed at 21 for every place and map type; the library's maximum depends on the camera's
        // position and the map type.
        return MAX_ZOOM;
    }

    public float getMinZoomLevel() {
        return MIN_ZOOM;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void moveCamera(CameraUpdate update) {
        move(update, null);
    }

    public void animateCamera(CameraUpdate update) {
        move(update, null);
    }

    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        move(update, callback);
    }

    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        move(update, callback);
    }

    private void move(CameraUpdate update, final CancelableCallback callback) {
        CameraPosition next = update.apply(this, cameraPosition);
        float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, next.zoom));
        LatLng target = new LatLng(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, next.target.latitude)),
                next.target.longitude);
        cameraPosition = new CameraPosition(target, zoom, next.tilt, next.bearing);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onCameraMoveStartedListener != null) {
                    onCameraMoveStartedListener.onCameraMoveStarted(OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
                }
                if (onCameraMoveListener != null) {
                    onCameraMoveListener.onCameraMove();
                }
                // onCancel is never called: a later move does not stop this one, whose onFinish
                // still runs, while the library cancels an animation that another camera move
                // interrupts.
                if (callback != null) {
                    callback.onFinish();
                }
                if (onCameraIdleListener != null) {
                    onCameraIdleListener.onCameraIdle();
                }
            }
        });
    }

    public Projection getProjection() {
        return new Projection(visibleRegion());
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    /** Removes every marker. */
    public void clear() {
        markers.clear();
    }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        onCameraMoveStartedListener = listener;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        onCameraMoveListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        onCameraIdleListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    /** Called once, on the main thread, when the map's view has a size. */
    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        if (callback == null) {
            return;
        }
        final Runnable loaded = new Runnable() {
            @Override
            public void run() {
                callback.onMapLoaded();
            }
        };
        if (view == null || (view.getWidth() > 0 && view.getHeight() > 0)) {
            handler.post(loaded);
            return;
        }
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                    int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (right - left > 0 && bottom - top > 0) {
                    v.removeOnLayoutChangeListener(this);
                    handler.post(loaded);
                }
            }
        });
    }

    // --- Web Mercator: x in [0, 1) from the longitude, y in radians (0 at the equator) ---

    private float density() {
        DisplayMetrics metrics = view != null ? view.getResources().getDisplayMetrics() : null;
        return metrics != null && metrics.density > 0 ? metrics.density : 1f;
    }

    /** Width and height of the map's view in dp; the screen's size while it has none. */
    private double[] sizeDp() {
        float density = density();
        if (view != null && view.getWidth() > 0 && view.getHeight() > 0) {
            return new double[]{view.getWidth() / density, view.getHeight() / density};
        }
        DisplayMetrics metrics = view != null ? view.getResources().getDisplayMetrics() : null;
        if (metrics != null && metrics.widthPixels > 0 && metrics.heightPixels > 0) {
            return new double[]{metrics.widthPixels / density, metrics.heightPixels / density};
        }
        return new double[]{360, 640};
    }

    private static double mercatorY(double latitude) {
        double lat = Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude)));
        return Math.log(Math.tan(Math.PI / 4 + lat / 2));
    }

    private static double latitudeOf(double mercatorY) {
        return Math.toDegrees(2 * Math.atan(Math.exp(mercatorY)) - Math.PI / 2);
    }

    private double worldDp() {
        return TILE_SIZE_DP * Math.pow(2, cameraPosition.zoom);
    }

    /** Position in the view, in dp from its top-left corner. */
    private double[] toScreenDp(LatLng point) {
        double[] size = sizeDp();
        double dLng = point.longitude - cameraPosition.target.longitude;
        double x = size[0] / 2 + dLng / 360.0 * worldDp();
        double y = size[1] / 2 - (mercatorY(point.latitude) - mercatorY(cameraPosition.target.latitude))
                / (2 * Math.PI) * worldDp();
        return new double[]{x, y};
    }

    private LatLng fromScreenDp(double x, double y) {
        double[] size = sizeDp();
        double lng = cameraPosition.target.longitude + (x - size[0] / 2) / worldDp() * 360.0;
        double mercator = mercatorY(cameraPosition.target.latitude) - (y - size[1] / 2) / worldDp() * 2 * Math.PI;
        return new LatLng(latitudeOf(mercator), lng);
    }

    /**
     * Tilt and bearing are left out, so the region is always an upright box around the target; in
     * the library a tilted or rotated camera gives a region whose corners do not form such a box.
     */
    private VisibleRegion visibleRegion() {
        double[] size = sizeDp();
        double worldDp = TILE_SIZE_DP * Math.pow(2, cameraPosition.zoom);
        double halfLng = Math.min(180.0, size[0] / 2 / worldDp * 360.0);
        double halfY = size[1] / 2 / worldDp * 2 * Math.PI;
        double centerY = mercatorY(cameraPosition.target.latitude);
        double north = latitudeOf(centerY + halfY);
        double south = latitudeOf(centerY - halfY);
        double west = cameraPosition.target.longitude - halfLng;
        double east = cameraPosition.target.longitude + halfLng;
        LatLng nearLeft = new LatLng(south, west);
        LatLng nearRight = new LatLng(south, east);
        LatLng farLeft = new LatLng(north, west);
        LatLng farRight = new LatLng(north, east);
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, new LatLngBounds(nearLeft, farRight));
    }

    /** Camera that shows the bounds, less padding pixels on every side, at the highest zoom that fits. */
    CameraPosition positionFor(LatLngBounds bounds, int padding, CameraPosition current) {
        double[] size = sizeDp();
        double paddingDp = padding / density();
        double width = Math.max(1, size[0] - 2 * paddingDp);
        double height = Math.max(1, size[1] - 2 * paddingDp);
        double lngFraction = (bounds.northeast.longitude - bounds.southwest.longitude) / 360.0;
        double northY = mercatorY(bounds.northeast.latitude);
        double southY = mercatorY(bounds.southwest.latitude);
        double yFraction = (northY - southY) / (2 * Math.PI);
        double zoom = MAX_ZOOM;
        if (lngFraction > 0) {
            zoom = Math.min(zoom, log2(width / TILE_SIZE_DP / lngFraction));
        }
        if (yFraction > 0) {
            zoom = Math.min(zoom, log2(height / TILE_SIZE_DP / yFraction));
        }
        LatLng target = new LatLng(latitudeOf((northY + southY) / 2),
                (bounds.southwest.longitude + bounds.northeast.longitude) / 2);
        return new CameraPosition(target, (float) zoom, current.tilt, current.bearing);
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
