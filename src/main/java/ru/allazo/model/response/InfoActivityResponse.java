/*
 * Result extends BaseResponse rather than the collection base, so its Activity list comes without
 * paging counts.
 */
package ru.allazo.model.response;

import java.util.List;

import ru.allazo.model.Activity;

public class InfoActivityResponse extends BaseResponse {

    public Result result;

    public class Result extends BaseResponse {
        public List<Activity> items;
    }
}
