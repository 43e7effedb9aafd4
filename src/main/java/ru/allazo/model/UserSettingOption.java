/*
 * A read-only option pair. index is a string, so option values compare as text, not as numbers.
 */
package ru.allazo.model;

/**
 * One option of a select setting: the value stored for it (index) and its title.
 */
public class UserSettingOption {
    private String index;
    private String name;

    public String getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }
}
