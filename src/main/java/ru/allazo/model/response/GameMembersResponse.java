/*
 * Result is a paged list of GameMember items with total count, offset and optional additions.
 */
package ru.allazo.model.response;

import java.util.List;

import ru.allazo.model.GameMember;

public class GameMembersResponse extends BaseResponse {

    public Result result;

    public class Result extends BaseCollectionResult {
        public List<GameMember> items;
    }
}
