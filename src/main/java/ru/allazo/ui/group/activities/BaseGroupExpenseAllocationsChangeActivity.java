/*
 * Adds an allocation key, read from the launching intent, to the expense-editing base, so
 * subclasses have group, expense and allocation keys after super.onCreate.
 */
package ru.allazo.ui.group.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;

public abstract class BaseGroupExpenseAllocationsChangeActivity extends BaseGroupExpensesChangeActivity {
    private String allocationKey;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // There is no fallback here, so the key stays null when the extra is absent.
        allocationKey=getIntent().getStringExtra("EXTRA_GROUP_EXPENSE_ALLOCATION_KEY");
    }

    public String getAllocationKey(){
        return allocationKey;
    }
}
