/*
 * The nested Result extends the shared collection result with UserShort items, a withOffset flag
 * and a separate list of Activity objects.
 */
package ru.allazo.model.response;

import java.util.List;

import ru.allazo.model.Activity;
import ru.allazo.model.UserShort;

public class UsersResponse extends BaseResponse {

    public UsersResponse() {
    }

    public Result result;

    public class Result extends BaseResponse.BaseCollectionResult {

        public List<UserShort> items;
        public boolean withOffset;
        public List<Activity> activities;
    }
}
