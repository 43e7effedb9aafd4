/*
 * Hosts the fragment that sets allocation sums for an expense, using the residue amount and the
 * allocation keys taken from the intent. When the fragment reports, the expense is cached under
 * its key. The remaining amount is then sent back alongside that key in a RESULT_OK intent.
 */
package ru.allazo.ui.group.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import java.math.BigDecimal;

import ru.allazo.model.GroupExpense;
import ru.allazo.ui.group.fragments.GroupExpenseAllocationsSumFragment;
import ru.allazo.uikit.R;

public class GroupExpenseAllocationsSumActivity extends BaseGroupExpensesChangeActivity implements GroupExpenseAllocationsSumFragment.GroupExpenseAllocationsSumOnSetListener{
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(savedInstanceState==null){
            BigDecimal residue= (BigDecimal) getIntent().getSerializableExtra("EXTRA_RESIDUE");
            String allocationKeys= getIntent().getStringExtra("EXTRA_EXPENSE_ALLOCATIONS_KEY");
            // If either extra is missing, no fragment is added and the screen stays empty.
            if(allocationKeys!=null && residue!=null){
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, GroupExpenseAllocationsSumFragment.newInstance(getExpenseKey(),residue,allocationKeys))
                        .commit();
            }
        }
    }

    @Override
    public void onAllocationsUpdated(BigDecimal remains, GroupExpense groupExpense) {
        cache.putModelObject(getExpenseKey(),groupExpense);
        Intent intent=new Intent();
        intent.putExtra("EXTRA_GROUP_EXPENSE_KEY",getExpenseKey());
        // remains is a BigDecimal, which is Serializable, so it travels as a serializable extra
        // next to the expense key.
        intent.putExtra("EXTRA_ALLOCATE_SUM",remains);
        setResult(Activity.RESULT_OK,intent);
        finish();
    }

    @Override
    protected String getAnalyticsScreenName() {
        return "Сумма распределения расхода в команде";
    }
}
