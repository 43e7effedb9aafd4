/*
 * Stand-in for com.google.android.gms.location.places.GeoDataApi (play-services-places, of which
 * no version is served here): Places.GeoDataApi. See Places for how the answers are got.
 */
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Only these two of the library's queries exist here; place photos and adding places are absent.
 */
public interface GeoDataApi {
    PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(GoogleApiClient client,
            String query, LatLngBounds bounds, AutocompleteFilter filter);

    PendingResult<PlaceBuffer> getPlaceById(GoogleApiClient client, String... placeIds);
}
