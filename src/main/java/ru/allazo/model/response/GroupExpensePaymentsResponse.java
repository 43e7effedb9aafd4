/*
 * Result is a paged GroupExpensePayment list with payment_sum, expense_state and
 * expense_state_name, plus one GroupExpenseBalance in group_member_balance; the layout mirrors the
 * allocations response.
 */
package ru.allazo.model.response;

import java.util.List;

import ru.allazo.model.GroupExpenseBalance;
import ru.allazo.model.GroupExpensePayment;

public class GroupExpensePaymentsResponse extends BaseResponse {

    public Result result;

    public class Result extends BaseCollectionResult {
        public List<GroupExpensePayment> items;
        public double payment_sum;
        public String expense_state;
        public String expense_state_name;
        public GroupExpenseBalance group_member_balance;
    }
}
