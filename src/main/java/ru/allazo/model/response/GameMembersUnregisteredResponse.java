/*
 * Same layout as the game members list: paged GameMember items, kept as a separate response type.
 */
package ru.allazo.model.response;

import java.util.List;

import ru.allazo.model.GameMember;

public class GameMembersUnregisteredResponse extends BaseResponse {

    public Result result;

    public class Result extends BaseCollectionResult {
        public List<GameMember> items;
    }
}
