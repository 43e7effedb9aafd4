/*
 * Hosts the shared create/update fragment in edit mode, with a title from a string resource and
 * the group and expense keys. The updated expense replaces the cached one under the same key, and
 * the key goes back as RESULT_OK.
 */
package ru.allazo.ui.group.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import ru.allazo.model.GroupExpense;
import ru.allazo.ui.group.fragments.GroupExpensesCreateUpdateFragment;
import ru.allazo.uikit.R;

public class GroupExpenseEditActivity extends BaseGroupExpensesChangeActivity implements GroupExpensesCreateUpdateFragment.GroupExpenseOnCreateUpdateListener {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This check means a restored activity reuses its restored fragment instead of adding a
        // second one.
        if(savedInstanceState==null){
            String title=getString(R.string.group_expense_edit_activity_text);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, GroupExpensesCreateUpdateFragment.newInstance(title,getGroupKey(),getExpenseKey()))
                    .commit();
        }
    }

    @Override
    public void onGroupExpenseUpdated(GroupExpense groupExpense) {
        // The expense is written under the key read at launch, so the key returned to the caller
        // points at the updated object.
        cache.putModelObject(getExpenseKey(),groupExpense);
        setResult(Activity.RESULT_OK,new Intent().putExtra("EXTRA_GROUP_EXPENSE_KEY",getExpenseKey()));
        finish();
    }

    @Override
    protected String getAnalyticsScreenName() {
        return "Редактирование расхода в команде";
    }
}
