/*
 * Hosts the fragment that edits one allocation of an expense and passes it the expense and
 * allocation keys. When the fragment reports an update, the changed expense is written back to the
 * cache under the same key. The key is then returned to the caller as RESULT_OK.
 */
package ru.allazo.ui.group.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import ru.allazo.model.GroupExpense;
import ru.allazo.ui.group.fragments.GroupExpenseAllocationEditFragment;
import ru.allazo.uikit.R;

public class GroupExpenseAllocationEditActivity extends BaseGroupExpenseAllocationsChangeActivity implements GroupExpenseAllocationEditFragment.GroupExpenseAllocationOnEditListener{
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs only on first creation, because after recreation the fragment manager restores
        // the existing fragment and adding it again would stack a duplicate.
        if(savedInstanceState==null){
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, GroupExpenseAllocationEditFragment.newInstance(getExpenseKey(),getAllocationKey()))
                    .commit();
        }
    }

    @Override
    public void onGroupExpenseUpdated(GroupExpense groupExpense) {
        // The result carries only the key, so the caller has to reload the expense from the cache
        // to see the change.
        cache.putModelObject(getExpenseKey(),groupExpense);
        setResult(Activity.RESULT_OK,new Intent().putExtra("EXTRA_GROUP_EXPENSE_KEY",getExpenseKey()));
        finish();
    }

    @Override
    protected String getAnalyticsScreenName() {
        return "Изменение распределения расхода в команде";
    }
}
