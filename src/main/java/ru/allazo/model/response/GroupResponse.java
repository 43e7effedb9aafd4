/*
 * Result wraps a single Group and has no paging fields.
 */
package ru.allazo.model.response;

import ru.allazo.model.Group;

public class GroupResponse extends BaseResponse {

    public Result result;

    public class Result {
        public Group group;
    }
}
