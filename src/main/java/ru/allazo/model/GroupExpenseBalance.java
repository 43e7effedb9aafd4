/*
 * Keeps the balance as a double but exchanges it as BigDecimal. setBalance stores doubleValue()
 * and getBalance rounds back to two places, so a set-then-get can differ from the input beyond the
 * second place.
 */
package ru.allazo.model;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * The balance of one group member in an expense.
 */
public class GroupExpenseBalance extends BaseModelObject {
    private int user_id;
    private double balance;

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    /**
     * Rounds the exact binary value of the double to 2 places, half-up.
     */
    public BigDecimal getBalance() {
        return new BigDecimal(balance).setScale(2, RoundingMode.HALF_UP);
    }

    public void setBalance(BigDecimal balance) {
        // A null argument throws NullPointerException here.
        this.balance = balance.doubleValue();
    }
}
