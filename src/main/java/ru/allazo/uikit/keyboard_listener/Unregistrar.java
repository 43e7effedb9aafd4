package ru.allazo.uikit.keyboard_listener;

/**
 * Unregister listener for Keyboard visibility event
 */
public interface Unregistrar {

    /**
     * Stops delivering keyboard visibility changes to the registered listener.
     */
    void unregister();

}
