/*
 * A read-only money operation: fields are only read through getters, and the amount is kept as a
 * double but handed out as a two-place BigDecimal.
 */
package ru.allazo.model;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * A money operation on a member's group account: money in (input) or out, with the group and
 * the expense it belongs to.
 */
public class BillingOperation extends BaseModelObject {
    private String title;
    private double sum;
    private boolean input;
    private long created_at;
    private Group group;
    private GroupExpense expense;

    public String getTitle() {
        return title;
    }

    /**
     * Rounds the exact binary value of the double to 2 places, half-up.
     */
    public BigDecimal getSum() {
        // For example, a stored 2.675 is held as slightly less than 2.675, so this returns 2.67
        // rather than 2.68.
        return new BigDecimal(sum).setScale(2, RoundingMode.HALF_UP);
    }

    public boolean isInput() {
        return input;
    }

    public long getCreated_at() {
        return created_at;
    }

    public Group getGroup() {
        return group;
    }

    public GroupExpense getExpense() {
        return expense;
    }
}
