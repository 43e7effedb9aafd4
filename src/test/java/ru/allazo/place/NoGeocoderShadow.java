/*
 * Robolectric shadow for Geocoder whose two lookups always throw IOException, so every test that
 * lists it in its Config sees platform geocoding fail.
 */
package ru.allazo.place;

import android.location.Address;
import android.location.Geocoder;

import java.io.IOException;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * A device without the platform's geocoding service: Geocoder fails as it does there, so the app
 * asks the web geocoder (the stand-in server's geocode path).
 */
@Implements(Geocoder.class)
public class NoGeocoderShadow {

	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
		throw new IOException("Service not Available");
	}

	@Implementation
	protected List<Address> getFromLocationName(String locationName, int maxResults) throws IOException {
		throw new IOException("Service not Available");
	}
}
