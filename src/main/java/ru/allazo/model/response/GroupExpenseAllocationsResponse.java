/*
 * Result is a paged GroupExpenseAllocation list with an allocated_sum double, which is 0.0 unless
 * set, and two strings, expense_state and expense_state_name.
 */
package ru.allazo.model.response;

import java.util.List;

import ru.allazo.model.GroupExpenseAllocation;

public class GroupExpenseAllocationsResponse extends BaseResponse {

    public Result result;

    public class Result extends BaseCollectionResult {
        public List<GroupExpenseAllocation> items;
        public double allocated_sum;
        public String expense_state;
        public String expense_state_name;
    }
}
