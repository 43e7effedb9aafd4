/*
 * Callback that lets a fragment handle the back button press.
 */
package ru.allazo.ui;

public interface UpdatableOnBackPressedFragment {

    public void onBackPressed();

}
