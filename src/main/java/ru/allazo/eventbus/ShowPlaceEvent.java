/*
 * Has the same single-Place payload as SelectPlaceEvent, but is a distinct type.
 */
package ru.allazo.eventbus;

import ru.allazo.model.Place;

public class ShowPlaceEvent {

    private Place place;

    public ShowPlaceEvent(Place place) {
        this.place = place;
    }

    public Place getPlace() {
        return place;
    }
}
