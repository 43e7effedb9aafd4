/*
 * Single-method contract for an activity told to show or hide progress.
 */
package ru.allazo.ui.place;

public interface UpdatablePlaceActivity {

    void setProgressVisible(boolean isVisible);
}
