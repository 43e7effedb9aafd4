/*
 * A read-only payment record with no setters; paid_sum is turned into a two-place BigDecimal each
 * time it is read.
 */
package ru.allazo.model;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * What one group member has paid towards an expense.
 */
public class GroupExpensePayment extends BaseModelObject {
    private int user_id;
    private double paid_sum;

    public int getUser_id() {
        return user_id;
    }

    /**
     * Rounds the exact binary value of the double to 2 places, half-up.
     */
    public BigDecimal getPaid_sum() {
        return new BigDecimal(paid_sum).setScale(2, RoundingMode.HALF_UP);
    }
}
