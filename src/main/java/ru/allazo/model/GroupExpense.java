/*
 * Models a group expense: its name, state, total, per-member allocations and balances, and the
 * fields sent when the expense is created, edited or cancelled. Money is kept as double and
 * exposed as BigDecimal rounded HALF_UP to two places, so every money getter rounds and every
 * money setter drops back to double. setPayments merges paid sums into the allocations already
 * held, so setAllocations must come first. getMapRequest turns the current fields into a string
 * map for the chosen request kinds.
 */
package ru.allazo.model;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import ru.allazo.ui.group.GroupExpenseUtils;

public class GroupExpense extends BaseModelObject {
    private String name;
    private String state;
    private String state_name;
    private double amount;
    private long created_at;
    /**
     * Per-user shares of the expense; setPayments writes into these same objects, and the list
     * stays null unless it is set.
     */
    private ArrayList<GroupExpenseAllocation> allocations;
    private double allocated_sum;
    private double payment_sum;
    private ArrayList<GroupExpenseBalance> balances;
    private double expense_debt;
    private int group_id;
    private String comment;
    private String date_from;
    private String date_to;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getState_name() {
        return state_name;
    }

    public void setState_name(String state_name) {
        this.state_name = state_name;
    }

    /**
     * new BigDecimal(double) keeps the exact binary value, so HALF_UP can round the other way: an
     * amount of 1.005 is held as 1.00499999..., which gives 1.00, not 1.01.
     */
    public BigDecimal getSum() {
        return new BigDecimal(amount).setScale(2, RoundingMode.HALF_UP);
    }

    /**
     * Only the double value is kept, so scale and any digits beyond double precision are lost; a
     * null argument throws NullPointerException.
     */
    public void setSum(BigDecimal amount) {
        this.amount = amount.doubleValue();
    }

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public ArrayList<GroupExpenseAllocation> getAllocations() {
        return allocations;
    }

    public void setAllocations(ArrayList<GroupExpenseAllocation> allocations) {
        this.allocations = allocations;
    }

    public BigDecimal getAllocated_sum() {
        return new BigDecimal(allocated_sum).setScale(2, RoundingMode.HALF_UP);
    }

    public void setAllocated_sum(BigDecimal allocated_sum) {
        this.allocated_sum = allocated_sum.doubleValue();
    }

    public BigDecimal getPayment_sum() {
        return new BigDecimal(payment_sum).setScale(2, RoundingMode.HALF_UP);
    }

    public void setPayment_sum(BigDecimal payment_sum) {
        this.payment_sum = payment_sum.doubleValue();
    }

    /**
     * For each allocation, the first payment with the same user_id supplies its paid sum.
     * Allocations with no matching payment keep their old paid sum, later payments for the same
     * user are ignored, and the payments list itself is not kept. Nothing happens while
     * allocations is null; otherwise payments must be non-null.
     */
    public void setPayments(ArrayList<GroupExpensePayment> payments) {
        if (allocations != null) {
            for (GroupExpenseAllocation allocation : allocations) {
                for (GroupExpensePayment payment : payments) {
                    if (allocation.getUser_id() == payment.getUser_id()) {
                        allocation.setPaid_sum(payment.getPaid_sum());
                        break;
                    }
                }
            }
        }
    }

    public ArrayList<GroupExpenseBalance> getBalances() {
        return balances;
    }

    public void setBalances(ArrayList<GroupExpenseBalance> balances) {
        this.balances = balances;
    }

    public BigDecimal getExpense_debt() {
        return new BigDecimal(expense_debt).setScale(2, RoundingMode.HALF_UP);
    }

    public void setExpense_debt(BigDecimal expense_debt) {
        this.expense_debt = expense_debt.doubleValue();
    }

    public int getGroup_id() {
        return group_id;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getDate_from() {
        return date_from;
    }

    public void setDate_from(String date_from) {
        this.date_from = date_from;
    }

    public String getDate_to() {
        return date_to;
    }

    public void setDate_to(String date_to) {
        this.date_to = date_to;
    }

    /**
     * Builds one map from all requested kinds in array order, so a key put by a later kind
     * overwrites the same key from an earlier one; an empty array gives an empty map.
     */
    public Map<String, String> getMapRequest(Params[] params) {
        Map<String, String> map = new HashMap<>();
        for (Params param : params) {
            switch (param) {
                case CREATE:
                    // CREATE sends only the text fields that are set and leaves the keys of null
                    // fields out.
                    if (name != null) {
                        map.put("name", name);
                    }
                    if (comment != null) {
                        map.put("comment", comment);
                    }
                    if (date_from != null) {
                        map.put("date_from", date_from);
                    }
                    if (date_to != null) {
                        map.put("date_to", date_to);
                    }
                    map.put("amount", GroupExpenseUtils.formatSumAmount(this));
                    break;

                case EDIT:
                    // EDIT always sends all five keys, turning each null text field into an empty
                    // string.
                    map.put("name", name != null ? name : "");
                    map.put("comment", comment != null ? comment : "");
                    map.put("amount", GroupExpenseUtils.formatSumAmount(this));
                    map.put("date_from", date_from != null ? date_from : "");
                    map.put("date_to", date_to != null ? date_to : "");
                    break;

                case CANCEL:
                    // state is put as is and may be null, which HashMap accepts.
                    map.put("state", state);
                    break;
            }
        }

        return map;
    }

    /**
     * The state field is held as a String, not as this enum.
     */
    public enum State {
        created,
        progress,
        allocated,
        payment,
        complete,
        fail,
        cancel;
    }

    /**
     * Selects which fields getMapRequest puts into the request map.
     */
    public enum Params {
        CREATE,
        EDIT,
        CANCEL;
    }
}
