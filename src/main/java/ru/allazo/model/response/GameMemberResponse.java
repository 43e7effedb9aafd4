/*
 * Result holds one GameMember plus inherited paging counts, and the top-level userId defaults to
 * 0.
 */
package ru.allazo.model.response;

import ru.allazo.model.GameMember;

public class GameMemberResponse extends BaseResponse {

    public Result result;
    public int userId;

    public class Result extends BaseCollectionResult {
        public GameMember game_member;
    }
}
