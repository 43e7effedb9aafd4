/*
 * Carries a PlaceFilter reference, set in the constructor and returned unchanged by getFilter.
 */
package ru.allazo.eventbus;

import ru.allazo.ui.place.PlaceFilter;

public class UpdatePlaceFilterEvent {

    private PlaceFilter filter;

    public UpdatePlaceFilterEvent(PlaceFilter filter) {
        this.filter = filter;
    }

    public PlaceFilter getFilter() {
        return filter;
    }
}
