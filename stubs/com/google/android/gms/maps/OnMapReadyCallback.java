/*
 * Stand-in for com.google.android.gms.maps.OnMapReadyCallback (play-services-maps; see
 * SupportMapFragment for why the maps API is rebuilt).
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
