/*
 * Holds a street address with its latitude, longitude and city id; apart from city_id the values
 * are fixed by the four-argument constructor, which sets no id.
 */
package ru.allazo.model;

public class AddressPoint extends BaseModelObject {

    private String address;
    private double lat;
    private double lng;
    private int city_id;

    public AddressPoint(String address, double lat, double lng, int city_id) {
        this.address = address;
        this.lat = lat;
        this.lng = lng;
        this.city_id = city_id;
    }

    public AddressPoint() {
    }

    public String getAddress() {
        return address;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public int getCity_id() {
        return city_id;
    }

    public void setCity_id(int city_id) {
        this.city_id = city_id;
    }
}
