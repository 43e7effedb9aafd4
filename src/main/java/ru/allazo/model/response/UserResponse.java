/*
 * The nested Result bundles two token strings, the sport level and activity group lists, and a
 * User, all as public fields under result.
 */
package ru.allazo.model.response;

import java.util.List;

import ru.allazo.model.ActivityGroup;
import ru.allazo.model.SportLevel;
import ru.allazo.model.User;

public class UserResponse extends BaseResponse {

    public UserResponse() {
    }

    public Result result;

    public class Result {

        public String token;
        public String temp_token;
        public List<SportLevel> sportLevels;
        public List<ActivityGroup> activityGroups;
        public User user;
    }
}
