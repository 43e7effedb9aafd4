/*
 * The nested Result pairs a list of UserSetting entries with a map from string keys to untyped
 * values, plus the User they belong to.
 */
package ru.allazo.model.response;

import java.util.List;
import java.util.Map;

import ru.allazo.model.User;
import ru.allazo.model.UserSetting;

public class UserSettingsResponse extends BaseResponse {

    public UserSettingsResponse() {
    }

    public Result result;

    public class Result {

        public List<UserSetting> settings;
        public Map<String, Object> values;
        public User user;
    }
}
