/*
 * Stand-in for com.google.android.gms.location.places.AutocompleteFilter (play-services-places, of
 * which no version is served here). Narrows autocomplete to a type of place; the app asks for
 * TYPE_FILTER_NONE (0). The filter is passed on to the server as the "type" parameter.
 */
package com.google.android.gms.location.places;

/**
 * Lacks the library's other TYPE_FILTER constants and setCountry.
 */
public class AutocompleteFilter {
    public static final int TYPE_FILTER_NONE = 0;

    private final int typeFilter;

    private AutocompleteFilter(int typeFilter) {
        this.typeFilter = typeFilter;
    }

    public int getTypeFilter() {
        return typeFilter;
    }

    public static final class Builder {
        private int typeFilter = TYPE_FILTER_NONE;

        public Builder setTypeFilter(int typeFilter) {
            this.typeFilter = typeFilter;
            return this;
        }

        public AutocompleteFilter build() {
            return new AutocompleteFilter(typeFilter);
        }
    }
}
