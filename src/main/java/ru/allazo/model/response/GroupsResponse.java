/*
 * Result is a paged Group list that also carries an Activity list in the same response.
 */
package ru.allazo.model.response;

import java.util.List;

import ru.allazo.model.Activity;
import ru.allazo.model.Group;

public class GroupsResponse extends BaseResponse {

    public Result result;

    public class Result extends BaseCollectionResult {
        public List<Group> items;
        public List<Activity> activities;
    }
}
