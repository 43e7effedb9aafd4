/*
 * Callback for a fragment to be told that an update has finished.
 */
package ru.allazo.ui;

public interface UpdatableCompleteFragment {

    public void onUpdateCompleted();

}
