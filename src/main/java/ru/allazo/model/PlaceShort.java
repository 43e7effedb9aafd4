/*
 * Adds a list of place ids to BaseShortObject; the getter returns the stored list itself, not a
 * copy.
 */
package ru.allazo.model;

import java.util.List;

public class PlaceShort extends BaseShortObject {

    private List<Integer> place_ids;

    public List<Integer> getPlace_ids() {
        return place_ids;
    }

    public void setPlace_ids(List<Integer> place_ids) {
        this.place_ids = place_ids;
    }

}
