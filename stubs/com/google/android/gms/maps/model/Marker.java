/*
 * Stand-in for com.google.android.gms.maps.model.Marker (play-services-maps; see LatLng for why
 * the maps API is rebuilt). A marker on the (undrawn) map: position, icon and z-index are kept as
 * state. Markers compare by identity, as the callers keep them in maps.
 */
package com.google.android.gms.maps.model;

public final class Marker {
    private LatLng position;
    private BitmapDescriptor icon;
    private float zIndex;

    public Marker(MarkerOptions options) {
        this.position = options.getPosition();
        this.icon = options.getIcon();
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }
}
