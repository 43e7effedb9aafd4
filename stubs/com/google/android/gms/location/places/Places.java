/*
 * Stand-in for com.google.android.gms.location.places.Places (play-services-places, of which no
 * version is served here; com.google.android.libraries.places 6.x has another API). The
 * create-place screens add GEO_DATA_API and PLACE_DETECTION_API to a GoogleApiClient (the served
 * play-services-base one) and ask GeoDataApi for address predictions and for a place's position.
 *
 * Google's Places service is not reachable, so the answers come from the app's own server, the
 * one its debug screen points at (default SharedPreferences "DEBUG_SERVER_URL", else the release
 * address), asked over HTTP with okhttp:
 *   GET {server}geo/autocomplete?query=<text>&type=<AutocompleteFilter type>[&lat=<..>&lng=<..>]
 *       (lat/lng: centre of the bounds, when given)
 *       200 {"predictions":[{"place_id":"..","primary_text":"..","secondary_text":"..","full_text":".."}]}
 *   GET {server}geo/places/{placeId}
 *       200 {"place":{"id":"..","name":"..","address":"..","lat":55.75,"lng":37.61}}; 404 when unknown
 * A failed request gives a buffer whose status is not a success (NETWORK_ERROR, TIMEOUT, or ERROR
 * with the HTTP code).
 *
 * The APIs' client (PlacesClient) needs no Google Play services: it counts as connected as soon as
 * the GoogleApiClient connects.
 */
package com.google.android.gms.location.places;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.maps.model.LatLngBounds;

public class Places {
    static final Api.ClientKey<PlacesClient> GEO_DATA_CLIENT_KEY = new Api.ClientKey<>();
    static final Api.ClientKey<PlacesClient> PLACE_DETECTION_CLIENT_KEY = new Api.ClientKey<>();

    public static final Api<Api.ApiOptions.NoOptions> GEO_DATA_API = new Api<>("Places.GEO_DATA_API",
            new ClientBuilder(), GEO_DATA_CLIENT_KEY);
    public static final Api<Api.ApiOptions.NoOptions> PLACE_DETECTION_API = new Api<>("Places.PLACE_DETECTION_API",
            new ClientBuilder(), PLACE_DETECTION_CLIENT_KEY);

    public static final GeoDataApi GeoDataApi = new GeoDataApi() {
        @Override
        public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(GoogleApiClient client,
                String query, LatLngBounds bounds, AutocompleteFilter filter) {
            // Only the client's context is used, so the client need not be connected; the
            // library's GeoDataApi sends the call through the client itself.
            return PlacesServer.autocomplete(client.getContext(), query, bounds, filter);
        }

        @Override
        public PendingResult<PlaceBuffer> getPlaceById(GoogleApiClient client, String... placeIds) {
            return PlacesServer.placesById(client.getContext(), placeIds);
        }
    };

    private Places() {
    }

    private static final class ClientBuilder extends Api.AbstractClientBuilder<PlacesClient, Api.ApiOptions.NoOptions> {
        @Override
        public PlacesClient buildClient(Context context, Looper looper, ClientSettings settings,
                Api.ApiOptions.NoOptions options, GoogleApiClient.ConnectionCallbacks connectionCallbacks,
                GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
            // The context, settings, options and connection-failed listener go unused; the
            // library's builder makes a client that binds to Google Play services.
            return new PlacesClient(looper, connectionCallbacks);
        }
    }
}
