/*
 * Stand-in for com.google.android.gms.maps.model.VisibleRegion (play-services-maps; see LatLng for
 * why the maps API is rebuilt). The four corners of the visible map (near = bottom of the screen,
 * far = top) and the bounds that hold them; the map screens send nearLeft and farRight to the
 * server to load what is in view.
 */
package com.google.android.gms.maps.model;

/**
 * Compares by identity, unlike the public class, whose equals compares the corners and bounds.
 */
public final class VisibleRegion {
    public final LatLng nearLeft;
    public final LatLng nearRight;
    public final LatLng farLeft;
    public final LatLng farRight;
    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLng nearLeft, LatLng nearRight, LatLng farLeft, LatLng farRight,
            LatLngBounds latLngBounds) {
        this.nearLeft = nearLeft;
        this.nearRight = nearRight;
        this.farLeft = farLeft;
        this.farRight = farRight;
        this.latLngBounds = latLngBounds;
    }
}
