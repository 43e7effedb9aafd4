/*
 * Single-method contract for a panel fragment asked to refresh its place info.
 */
package ru.allazo.ui.place;

public interface UpdatablePanelPlaceInfoFragment {

    void refresh();
}
