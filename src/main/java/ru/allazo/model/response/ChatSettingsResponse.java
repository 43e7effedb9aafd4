/*
 * Result holds the chat settings as a map from string to string.
 */
package ru.allazo.model.response;

import java.util.Map;

public class ChatSettingsResponse extends BaseResponse {

    public Result result;

    public class Result {
        public Map<String, String> settings;
    }
}
