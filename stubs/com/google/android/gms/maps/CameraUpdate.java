/*
 * Stand-in for com.google.android.gms.maps.CameraUpdate (play-services-maps; see
 * SupportMapFragment for why the maps API is rebuilt). A camera move made by CameraUpdateFactory;
 * GoogleMap applies it to its current camera.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
    interface Move {
        CameraPosition apply(GoogleMap map, CameraPosition current);
    }

    private final Move move;

    CameraUpdate(Move move) {
        this.move = move;
    }

    CameraPosition apply(GoogleMap map, CameraPosition current) {
        return move.apply(map, current);
    }
}
