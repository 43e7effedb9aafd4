/*
 * Result is a paged list of ActivityGroup items with total count, offset and additions.
 */
package ru.allazo.model.response;

import java.util.List;

import ru.allazo.model.ActivityGroup;

public class InfoActivityGroupResponse extends BaseResponse {

    public Result result;

    public class Result extends BaseCollectionResult {
        public List<ActivityGroup> items;
    }
}
