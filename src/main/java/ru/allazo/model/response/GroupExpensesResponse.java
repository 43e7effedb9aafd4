/*
 * Result is a paged list of GroupExpense items with total count and offset.
 */
package ru.allazo.model.response;

import java.util.List;

import ru.allazo.model.GroupExpense;

public class GroupExpensesResponse extends BaseResponse {

    public Result result;

    public class Result extends BaseCollectionResult {
        public List<GroupExpense> items;
    }
}
