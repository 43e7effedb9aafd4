/*
 * Stand-in for com.google.android.gms.maps.Projection (play-services-maps; see SupportMapFragment
 * for why the maps API is rebuilt). The part of the world the map shows for its camera when it was
 * asked.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    private final VisibleRegion visibleRegion;

    Projection(VisibleRegion visibleRegion) {
        this.visibleRegion = visibleRegion;
    }

    public VisibleRegion getVisibleRegion() {
        return visibleRegion;
    }
}
