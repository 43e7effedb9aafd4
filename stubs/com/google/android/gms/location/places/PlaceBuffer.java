/*
 * Stand-in for com.google.android.gms.location.places.PlaceBuffer (play-services-places, of which
 * no version is served here). The places answered by the server (see Places) for getPlaceById,
 * with the request's status.
 */
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Status;

import java.util.List;

public class PlaceBuffer extends ListDataBuffer<Place> {
    PlaceBuffer(Status status, List<Place> places) {
        super(status, places);
    }
}
