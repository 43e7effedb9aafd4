/*
 * Stand-in for com.google.android.gms.location.places.Place (play-services-places, of which no
 * version is served here). A place found by its id: id, name, address and position.
 */
package com.google.android.gms.location.places;

import com.google.android.gms.common.data.Freezable;
import com.google.android.gms.maps.model.LatLng;

/**
 * Unlike the library's Place, there are no place types, phone number, website, rating or viewport
 * here.
 */
public interface Place extends Freezable<Place> {
    String getId();

    CharSequence getName();

    CharSequence getAddress();

    LatLng getLatLng();
}
