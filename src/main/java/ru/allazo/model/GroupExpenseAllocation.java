/*
 * Models one member's share of a group expense: the allocated amount, its state, the sum already
 * paid, and two linked objects marked @Exclude, the member and the balance. Amounts are held as
 * doubles and returned as BigDecimal rounded HALF_UP to two places. The paid sum is filled in by
 * GroupExpense.setPayments, which matches payments on user_id.
 */
package ru.allazo.model;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;

public class GroupExpenseAllocation extends BaseModelObject {
    /**
     * GroupExpense.setPayments uses this key to match a payment to this allocation.
     */
    private int user_id;
    private double amount;
    private String state_name;
    private String state;
    private long created_at;
    @Exclude
    private GroupMember groupMember;
    @Exclude
    private GroupExpenseBalance groupExpenseBalance;
    private double paid_sum;

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public BigDecimal getSum() {
        return new BigDecimal(amount).setScale(2, RoundingMode.HALF_UP);
    }

    public void setSum(BigDecimal amount) {
        this.amount = amount.doubleValue();
    }

    public String getState_name() {
        return state_name;
    }

    public void setState_name(String state_name) {
        this.state_name = state_name;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public GroupMember getGroupMember() {
        return groupMember;
    }

    public void setGroupMember(GroupMember groupMember) {
        this.groupMember = groupMember;
    }

    public GroupExpenseBalance getGroupExpenseBalance() {
        return groupExpenseBalance;
    }

    public void setGroupExpenseBalance(GroupExpenseBalance groupExpenseBalance) {
        this.groupExpenseBalance = groupExpenseBalance;
    }

    public BigDecimal getPaid_sum() {
        return new BigDecimal(paid_sum).setScale(2, RoundingMode.HALF_UP);
    }

    public void setPaid_sum(BigDecimal paid_sum) {
        this.paid_sum = paid_sum.doubleValue();
    }

    /**
     * EDIT sends the raw double through String.valueOf, not the rounded getSum value, so an amount
     * of 1500 goes out as "1500.0". CANCEL has no case here, so it adds nothing, and a call with
     * only CANCEL returns an empty map.
     */
    public Map<String, String> getMapRequest(Params[] params) {
        Map<String, String> map = new HashMap<>();
        for (Params param : params) {
            switch (param) {
                case EDIT:
                    map.put("amount", String.valueOf(amount));
                    break;
            }
        }

        return map;
    }

    public enum State {
        created,
        waiting,
        paid,
        fail,
        cancel;
    }

    public enum Params {
        EDIT,
        CANCEL;
    }
}
