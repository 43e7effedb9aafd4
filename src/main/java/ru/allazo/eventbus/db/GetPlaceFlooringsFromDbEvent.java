/*
 * Wraps a list of place floorings plus the inherited code, set once in the constructor.
 */
package ru.allazo.eventbus.db;

import java.util.List;

import ru.allazo.model.PlaceFlooring;

public class GetPlaceFlooringsFromDbEvent extends BaseDbEvent {

    private List<PlaceFlooring> floorings;

    public GetPlaceFlooringsFromDbEvent(List<PlaceFlooring> floorings) {
        this.floorings = floorings;
    }

    public List<PlaceFlooring> getFloorings() {
        return floorings;
    }
}
