/*
 * Carries a list of short place entries and a limit, plus the inherited code; unlike
 * GetFavoritePlacesFromDbEvent it has no offset or activities.
 */
package ru.allazo.eventbus.db;

import java.util.List;

import ru.allazo.model.PlaceShort;

public class GetFavoritePlacesShortFromDbEvent extends BaseDbEvent {

    private List<PlaceShort> places;
    private int limit;

    public GetFavoritePlacesShortFromDbEvent(List<PlaceShort> places, int limit) {
        this.places = places;
        this.limit = limit;
    }

    public List<PlaceShort> getPlaces() {
        return places;
    }

    public int getLimit() {
        return limit;
    }
}
