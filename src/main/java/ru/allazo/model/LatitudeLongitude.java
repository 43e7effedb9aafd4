/*
 * Latitude and longitude are set only in the constructor and only read afterwards. There is no
 * range check, so any double value is accepted.
 */
package ru.allazo.model;

/**
 * A map point as plain numbers, so that it can be kept in filters and caches.
 */
public class LatitudeLongitude extends BaseModelObject {
    private double latitude;
    private double longitude;

    public LatitudeLongitude(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
