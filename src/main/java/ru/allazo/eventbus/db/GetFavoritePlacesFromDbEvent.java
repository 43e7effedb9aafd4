/*
 * Carries a page of favorite places with the limit and offset that describe that page, a related
 * activity list, and the inherited code.
 */
package ru.allazo.eventbus.db;

import java.util.List;

import ru.allazo.model.Activity;
import ru.allazo.model.Place;

public class GetFavoritePlacesFromDbEvent extends BaseDbEvent {

    private List<Place> places;
    private int limit;
    private int offset;
    private List<Activity> activities;

    /**
     * Stores all four values as given, with no range checks on limit or offset.
     */
    public GetFavoritePlacesFromDbEvent(List<Place> places, int limit, int offset, List<Activity> activities) {
        this.places = places;
        this.limit = limit;
        this.offset = offset;
        this.activities = activities;
    }

    public List<Place> getPlaces() {
        return places;
    }

    public int getLimit() {
        return limit;
    }

    public int getOffset() {
        return offset;
    }

    public List<Activity> getActivities() {
        return activities;
    }
}
