/*
 * Result pairs a list of integer user ids with a map from Integer keys to UserShort, plus the
 * inherited paging counts.
 */
package ru.allazo.model.response;

import java.util.List;
import java.util.Map;

import ru.allazo.model.UserShort;

public class ChatMembersResponse extends BaseResponse {

    public Result result;

    public class Result extends BaseCollectionResult {
        public List<Integer> user_ids;
        public Map<Integer, UserShort> members;
    }
}
