/*
 * Implemented by fragments that accept a single setting change, given as a tag and a value.
 */
package ru.allazo.ui.user;

public interface UpdatableUserSettingsFragment {
    void updateSetting(String settingTag, String settingValue);
}
