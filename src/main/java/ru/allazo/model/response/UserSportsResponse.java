/*
 * The nested Result extends the shared collection result with UserSport items, plus lists of
 * activity groups and sport levels.
 */
package ru.allazo.model.response;

import com.google.gson.JsonElement;

import java.util.List;
import java.util.Map;

import ru.allazo.model.ActivityGroup;
import ru.allazo.model.SportLevel;
import ru.allazo.model.UserSport;

public class UserSportsResponse extends BaseResponse {

    public UserSportsResponse() {
    }

    public Result result;

    public class Result extends BaseResponse.BaseCollectionResult {

        public List<UserSport> items;
        public List<ActivityGroup> activityGroups;
        public List<SportLevel> sportLevels;
        /**
         * Values stay as Gson JsonElement trees, so each setting can hold any JSON shape until it
         * is read.
         */
        public Map<String, JsonElement> settings;
    }
}
