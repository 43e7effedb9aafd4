/*
 * Result pairs one GroupExpense with one Group in a single unpaged result.
 */
package ru.allazo.model.response;

import ru.allazo.model.Group;
import ru.allazo.model.GroupExpense;

public class GroupExpenseResponse extends BaseResponse {

    public Result result;

    public class Result {
        public GroupExpense expense;
        public Group group;
    }
}
