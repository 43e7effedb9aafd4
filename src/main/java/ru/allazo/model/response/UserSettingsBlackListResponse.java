/*
 * The nested Result extends the shared collection result with a list of BlockedUser items and a
 * withOffset flag.
 */
package ru.allazo.model.response;

import java.util.List;

import ru.allazo.model.BlockedUser;

public class UserSettingsBlackListResponse extends BaseResponse {

    public UserSettingsBlackListResponse() {
    }

    public Result result;

    public class Result extends BaseResponse.BaseCollectionResult {

        public List<BlockedUser> items;
        public boolean withOffset;
    }
}
