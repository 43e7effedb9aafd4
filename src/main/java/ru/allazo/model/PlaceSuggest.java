/*
 * A read-only suggestion holding only a name alongside the base id.
 */
package ru.allazo.model;

/**
 * A place offered while the user types a search.
 */
public class PlaceSuggest extends BaseModelObject {
    private String name;

    public String getName() {
        return name;
    }
}
