/*
 * A named map point whose name and coordinates are set only in the constructor and read through
 * getters; the coordinates are not range-checked.
 */
package ru.allazo.model;

/**
 * One named point to show on a map.
 */
public class MapPointObject extends BaseModelObject {
    private String name;
    private double lat;
    private double lng;

    public MapPointObject(String name, double lat, double lng) {
        this.name = name;
        this.lat = lat;
        this.lng = lng;
    }

    public String getName() {
        return name;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
