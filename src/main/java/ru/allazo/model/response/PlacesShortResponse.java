/*
 * Result is a paged PlaceShort list plus a collapsed flag that is false unless set.
 */
package ru.allazo.model.response;

import java.util.List;

import ru.allazo.model.PlaceShort;

public class PlacesShortResponse extends BaseResponse {

    public Result result;

    public class Result extends BaseCollectionResult {
        public boolean collapsed;
        public List<PlaceShort> items;
    }
}
