/*
 * A sports complex as received, read-only apart from activities. Its places are the Place objects
 * in places, and activities is derived from them and set through setActivities.
 */
package ru.allazo.model;

import java.util.List;

/**
 * A sports complex holding several places. activities is filled locally from the places'
 * activity ids.
 */
public class SportPalace extends BaseModelObject {
    private String name;
    private String address;
    private String description;
    private double lat;
    private double lng;
    private List<Photo> photos;
    private List<MetroStation> metro_stations;
    private List<Place> places;
    /**
     * Null until setActivities is called, so callers of getActivities must handle null.
     */
    @Exclude
    private List<Activity> activities;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getDescription() {
        return description;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    public List<MetroStation> getMetro_stations() {
        return metro_stations;
    }

    public List<Place> getPlaces() {
        return places;
    }

    public List<Activity> getActivities() {
        return activities;
    }

    public void setActivities(List<Activity> activities) {
        this.activities = activities;
    }
}
