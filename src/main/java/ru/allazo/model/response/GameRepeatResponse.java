/*
 * Result pairs one GameRepeat with lists of Game, Activity and ActivityGroup, and it also inherits
 * paging counts and optional additions from the collection base.
 */
package ru.allazo.model.response;

import java.util.List;

import ru.allazo.model.Activity;
import ru.allazo.model.ActivityGroup;
import ru.allazo.model.Game;
import ru.allazo.model.GameRepeat;

public class GameRepeatResponse extends BaseResponse {

    public Result result;

    public class Result extends BaseCollectionResult {
        public GameRepeat game_repeat;
        public List<Game> games;
        public List<Activity> activities;
        public List<ActivityGroup> activityGroups;
    }
}
