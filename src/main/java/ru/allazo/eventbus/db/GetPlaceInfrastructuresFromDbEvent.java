/*
 * Wraps a list of place infrastructures plus the inherited code; the list is set once in the
 * constructor and has no setter.
 */
package ru.allazo.eventbus.db;

import java.util.List;

import ru.allazo.model.PlaceInfrastructure;

public class GetPlaceInfrastructuresFromDbEvent extends BaseDbEvent {

    private List<PlaceInfrastructure> infrastructures;

    public GetPlaceInfrastructuresFromDbEvent(List<PlaceInfrastructure> infrastructures) {
        this.infrastructures = infrastructures;
    }

    public List<PlaceInfrastructure> getInfrastructures() {
        return infrastructures;
    }
}
