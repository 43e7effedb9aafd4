/*
 * Result is a paged list of City items with total count and offset.
 */
package ru.allazo.model.response;

import java.util.List;

import ru.allazo.model.City;

public class InfoCityResponse extends BaseResponse {

    public Result result;

    public class Result extends BaseCollectionResult {
        public List<City> items;
    }
}
