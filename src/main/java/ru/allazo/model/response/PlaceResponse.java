/*
 * Result wraps a single Place next to the base status fields.
 */
package ru.allazo.model.response;

import ru.allazo.model.Place;

public class PlaceResponse extends BaseResponse {

    public Result result;

    public class Result {
        public Place place;
    }
}
