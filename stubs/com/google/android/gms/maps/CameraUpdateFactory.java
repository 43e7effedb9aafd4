/*
 * Stand-in for com.google.android.gms.maps.CameraUpdateFactory (play-services-maps; see
 * SupportMapFragment for why the maps API is rebuilt). The camera moves the map screens make:
 * to a point at a zoom, to a zoom, or to fit bounds (with padding in pixels) into the map's view.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate(new CameraUpdate.Move() {
            @Override
            public CameraPosition apply(GoogleMap map, CameraPosition current) {
                return new CameraPosition(latLng, zoom, current.tilt, current.bearing);
            }
        });
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate(new CameraUpdate.Move() {
            @Override
            public CameraPosition apply(GoogleMap map, CameraPosition current) {
                return new CameraPosition(current.target, zoom, current.tilt, current.bearing);
            }
        });
    }

    /** The highest zoom at which the bounds, less padding on every side, fit the map's view. */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate(new CameraUpdate.Move() {
            @Override
            public CameraPosition apply(GoogleMap map, CameraPosition current) {
                // Before layout the screen's size is used for the map's view; the library throws
                // IllegalStateException for this update while the map has no size.
                return map.positionFor(bounds, padding, current);
            }
        });
    }
}
