/*
 * Result wraps a single City next to the base status fields.
 */
package ru.allazo.model.response;

import ru.allazo.model.City;

public class UserCityResponse extends BaseResponse {

    public Result result;

    public class Result {
        public City city;
    }
}
