/*
 * Shows the allocation list for an expense. Both the toolbar navigation icon and the back button
 * become a request to the fragment to report its state instead of closing the screen directly. The
 * activity closes in onAllocationsChanged. There, a modified expense is cached under the original
 * key and returned as RESULT_OK, while an unmodified one closes without setting a result.
 */
package ru.allazo.ui.group.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import ru.allazo.model.GroupExpense;
import ru.allazo.ui.group.fragments.GroupExpenseAllocationsFragment;
import ru.allazo.uikit.R;

public class GroupExpenseAllocationsActivity extends BaseGroupExpensesChangeActivity implements GroupExpenseAllocationsFragment.GroupExpenseAllocationsOnChangeListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(savedInstanceState==null){
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container,GroupExpenseAllocationsFragment.newInstance(getGroupKey(),getExpenseKey()))
                    .commit();
        }
    }

    @Override
    protected void onNavigationIconClick() {
        // The container is cast to this fragment type. If the container holds nothing, the default
        // navigation handling applies.
        GroupExpenseAllocationsFragment fragment= (GroupExpenseAllocationsFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        if(fragment!=null){
            fragment.notifyChangeListener();
        } else {
            super.onNavigationIconClick();
        }
    }

    @Override
    public void onBackPressed() {
        // Back presses follow the same path as the navigation icon, so both exits go through the
        // fragment while it is present.
        GroupExpenseAllocationsFragment fragment= (GroupExpenseAllocationsFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        if(fragment!=null){
            fragment.notifyChangeListener();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onAllocationsChanged(GroupExpense groupExpense, boolean modified) {
        // Without changes no result is set, so the caller receives the default cancelled result.
        if(modified){
            cache.putModelObject(getExpenseKey(),groupExpense);
            setResult(Activity.RESULT_OK, new Intent().putExtra("EXTRA_GROUP_EXPENSE_KEY",getExpenseKey()));
        }
        finish();
    }

    @Override
    protected String getAnalyticsScreenName() {
        return "Распределение суммы расхода в команде";
    }
}
