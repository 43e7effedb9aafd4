/*
 * Result is a paged Game list that also carries Activity and ActivityGroup lists alongside the
 * games in the same response.
 */
package ru.allazo.model.response;

import java.util.List;

import ru.allazo.model.Activity;
import ru.allazo.model.ActivityGroup;
import ru.allazo.model.Game;

public class GamesResponse extends BaseResponse {

    public Result result;

    public class Result extends BaseCollectionResult {
        public List<Game> items;
        public List<Activity> activities;
        public List<ActivityGroup> activityGroups;
    }
}
