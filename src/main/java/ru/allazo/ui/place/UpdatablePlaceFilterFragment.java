/*
 * Single-method contract through which a fragment is handed a PlaceFilter to apply.
 */
package ru.allazo.ui.place;

public interface UpdatablePlaceFilterFragment {

    void applyFilter(PlaceFilter placeFilter);
}
