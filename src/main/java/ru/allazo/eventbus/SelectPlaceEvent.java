/*
 * Carries one Place, stored by the constructor and read through getPlace.
 */
package ru.allazo.eventbus;

import ru.allazo.model.Place;

public class SelectPlaceEvent {

    private Place place;

    public SelectPlaceEvent(Place place) {
        this.place = place;
    }

    public Place getPlace() {
        return place;
    }
}
