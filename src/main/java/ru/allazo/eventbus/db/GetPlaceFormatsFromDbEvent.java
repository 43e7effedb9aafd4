/*
 * Wraps a list of place formats plus the inherited code, fixed at construction.
 */
package ru.allazo.eventbus.db;

import java.util.List;

import ru.allazo.model.PlaceFormat;

public class GetPlaceFormatsFromDbEvent extends BaseDbEvent {

    private List<PlaceFormat> formats;

    public GetPlaceFormatsFromDbEvent(List<PlaceFormat> formats) {
        this.formats = formats;
    }

    public List<PlaceFormat> getFormats() {
        return formats;
    }
}
