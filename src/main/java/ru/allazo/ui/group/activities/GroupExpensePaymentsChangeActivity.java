/*
 * Hosts the payments fragment for one allocation of an expense, choosing its mode from an action
 * type passed in the intent. A reported change is cached under the expense key, and the key is
 * returned as RESULT_OK before the screen closes.
 */
package ru.allazo.ui.group.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import ru.allazo.model.GroupExpense;
import ru.allazo.ui.group.fragments.GroupExpensePaymentsFragment;
import ru.allazo.uikit.R;

public class GroupExpensePaymentsChangeActivity extends BaseGroupExpenseAllocationsChangeActivity implements GroupExpensePaymentsFragment.GroupExpensePaymentsOnChangeListener{
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(savedInstanceState==null){
            // The action type is an enum sent as a serializable extra. When it is missing, no
            // fragment is added and the screen stays empty.
            GroupExpensePaymentsFragment.ActionType actionType= (GroupExpensePaymentsFragment.ActionType) getIntent().getSerializableExtra("EXTRA_ACTION_TYPE");
            if(actionType!=null) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, GroupExpensePaymentsFragment.newInstance(getExpenseKey(), getAllocationKey(), actionType))
                        .commit();
            }
        }
    }

    @Override
    public void onExpenseChanged(GroupExpense groupExpense) {
        // Overwrites the cached expense in place under the key read at launch, so the caller can
        // reload it by that key.
        cache.putModelObject(getExpenseKey(),groupExpense);
        setResult(Activity.RESULT_OK,new Intent().putExtra("EXTRA_GROUP_EXPENSE_KEY",getExpenseKey()));
        finish();
    }

    @Override
    protected String getAnalyticsScreenName() {
        return "Внесение денег в команде";
    }
}
