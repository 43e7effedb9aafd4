/*
 * Stand-in for com.google.android.gms.maps.model.BitmapDescriptor (play-services-maps; see LatLng
 * for why the maps API is rebuilt). A marker icon: it holds its own copy of the bitmap it was made
 * from (the callers recycle theirs right away).
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * The public BitmapDescriptor is opaque and offers no getter for its bitmap, unlike this one.
     */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
