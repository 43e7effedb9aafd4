/*
 * Result is a paged list of GameShortCalendar items with total count, offset and additions.
 */
package ru.allazo.model.response;

import java.util.List;

import ru.allazo.model.GameShortCalendar;

public class GamesShortCalendarResponse extends BaseResponse {

    public Result result;

    public class Result extends BaseCollectionResult {
        public List<GameShortCalendar> items;
    }
}
