/*
 * Result is a paged list of MetroStation items with total count and offset.
 */
package ru.allazo.model.response;

import java.util.List;

import ru.allazo.model.MetroStation;

public class InfoMetroStationsResponse extends BaseResponse {

    public Result result;

    public class Result extends BaseCollectionResult {
        public List<MetroStation> items;
    }
}
