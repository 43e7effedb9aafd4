/*
 * Result wraps a single Game and has no paging fields.
 */
package ru.allazo.model.response;

import ru.allazo.model.Game;

public class GameResponse extends BaseResponse {

    public Result result;

    public class Result {
        public Game game;
    }
}
