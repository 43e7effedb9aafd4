/*
 * Holds a map marker's coordinates, the count of grouped objects, and the flag that marks them as
 * sharing one point. Only the point and the count can be set afterwards.
 */
package ru.allazo.model;

/**
 * One marker of the short (map) lists: a point and how many objects it stands for. Several
 * objects close together come as one marker with count above 1; in_one_position says they all
 * sit at the same point.
 */
public class BaseShortObject extends BaseModelObject {
    private double lat;
    private double lng;
    private int count;
    private boolean in_one_position;

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Has no setter, so only the values the object was filled with when built can set this flag.
     */
    public boolean isIn_one_position() {
        return in_one_position;
    }
}
