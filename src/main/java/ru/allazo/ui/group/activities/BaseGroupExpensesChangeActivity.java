/*
 * Resolves the expense being edited by reading its key from the intent and loading the cached
 * object under that key. Subclasses then get a non-null expense through getExpense once onCreate
 * has run.
 */
package ru.allazo.ui.group.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;

import ru.allazo.model.GroupExpense;

public abstract class BaseGroupExpensesChangeActivity extends BaseGroupsChangeActivity{
    private GroupExpense expense;
    private String expenseKey;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        expenseKey=getIntent().getStringExtra("EXTRA_GROUP_EXPENSE_KEY");
        if(expenseKey!=null){
            expense=(GroupExpense)cache.loadModelObject(expenseKey);
        }
        // This covers both a missing key and a cache miss, so getExpense never returns null, while
        // getExpenseKey may still be null.
        if(expense==null){
            expense=new GroupExpense();
        }
    }

    public String getExpenseKey() {
        return expenseKey;
    }

    public GroupExpense getExpense() {
        return expense;
    }
}
