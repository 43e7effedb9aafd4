/*
 * Result is a paged InfoState list, held in a field named states instead of items.
 */
package ru.allazo.model.response;

import java.util.List;

import ru.allazo.model.InfoState;

public class InfoStatesResponse extends BaseResponse {

    public Result result;

    public class Result extends BaseCollectionResult {

        public List<InfoState> states;
    }
}
