/*
 * Marks a user setting that holds a boolean checked state, which can be read and changed.
 */
package ru.allazo.ui.user;

public interface CheckableUserSetting {
    boolean getChecked();

    void setChecked(boolean value);
}
