/*
 * Result is a paged GameShort list plus a collapsed flag that is false unless set.
 */
package ru.allazo.model.response;

import java.util.List;

import ru.allazo.model.GameShort;

public class GamesShortResponse extends BaseResponse {

    public Result result;

    public class Result extends BaseCollectionResult {
        public boolean collapsed;
        public List<GameShort> items;
    }
}
