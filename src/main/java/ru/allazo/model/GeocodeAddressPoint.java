/*
 * Holds the address parts a geocoder returned for a point and builds display strings from them.
 * Both address getters go through join, which drops empty parts.
 */
package ru.allazo.model;

import android.text.TextUtils;

/**
 * The address the geocoder found for a map point. city_id is set afterwards, when the city of
 * the point is known.
 */
public class GeocodeAddressPoint extends BaseModelObject {
    private String country;
    private String locality;
    private String thoroughfare;
    private String subThoroughfare;
    private double lat;
    private double lng;
    /**
     * Stays 0 until setCity_id is called.
     */
    private int city_id;

    public GeocodeAddressPoint(String country, String locality, String thoroughfare,
                               String subThoroughfare, double lat, double lng) {
        this.country = country;
        this.locality = locality;
        this.thoroughfare = thoroughfare;
        this.subThoroughfare = subThoroughfare;
        this.lat = lat;
        this.lng = lng;
    }

    /**
     * Country, locality, street and house number, those that are known, separated by commas.
     */
    public String getFullAddress() {
        return join(country, locality, thoroughfare, subThoroughfare);
    }

    /**
     * Street and house number; the locality when the street is not known.
     */
    public String getShortAddress() {
        String street = join(thoroughfare, subThoroughfare);
        // With thoroughfare null and subThoroughfare "12", street is "12", so the house number
        // alone is shown. The locality is returned only when both parts are empty.
        return !TextUtils.isEmpty(street) ? street : join(locality);
    }

    /**
     * Skips null and empty parts and puts ", " only between kept parts, so there is never a
     * leading or trailing comma. If every part is empty, the result is an empty string.
     */
    private static String join(String... parts) {
        StringBuilder builder = new StringBuilder();
        // For example, ("Russia", null, "Lenina", "5") gives "Russia, Lenina, 5".
        for (String part : parts) {
            if (!TextUtils.isEmpty(part)) {
                if (builder.length() > 0)
                    builder.append(", ");
                builder.append(part);
            }
        }
        return builder.toString();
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
