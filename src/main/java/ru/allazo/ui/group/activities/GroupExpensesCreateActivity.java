/*
 * Creates a group expense through the shared create/update fragment. When the fragment reports,
 * the group and the new expense are saved to the cache and an info screen for them is opened with
 * the FullGroup and FullExpense flags. The expense is also put back under the launching key and
 * returned as RESULT_OK before this screen finishes.
 */
package ru.allazo.ui.group.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.facebook.common.internal.Sets;

import ru.allazo.model.GroupExpense;
import ru.allazo.ui.group.GroupParams;
import ru.allazo.ui.group.fragments.GroupExpensesCreateUpdateFragment;
import ru.allazo.uikit.R;

public class GroupExpensesCreateActivity extends BaseGroupExpensesChangeActivity implements GroupExpensesCreateUpdateFragment.GroupExpenseOnCreateUpdateListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(savedInstanceState==null){
            String title=getString(R.string.group_expenses_create_activity_text);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, GroupExpensesCreateUpdateFragment.newInstance(title,getGroupKey(),getExpenseKey()))
                    .commit();
        }
    }

    @Override
    public void onGroupExpenseUpdated(GroupExpense groupExpense) {
        // The keys returned by saveModelObject, not the ones from the launching intent, are the
        // ones handed to the info screen.
        String groupKey=cache.saveModelObject(getGroup());
        String expenseKey=cache.saveModelObject(groupExpense);
        Intent intent=new Intent(this,GroupExpenseInfoActivity.class);
        intent.putExtra("EXTRA_GROUP_KEY",groupKey);
        intent.putExtra("EXTRA_GROUP_EXPENSE_KEY",expenseKey);
        intent.putExtra("EXTRA_PARAMS", Sets.newHashSet(GroupParams.Flags.FullGroup, GroupParams.Flags.FullExpense));
        // The info screen is started before finish, so it opens as this screen closes, and the
        // caller still gets the result set just below.
        startActivity(intent);
        cache.putModelObject(getExpenseKey(),groupExpense);
        setResult(Activity.RESULT_OK,new Intent().putExtra("EXTRA_GROUP_EXPENSE_KEY",getExpenseKey()));
        finish();
    }

    @Override
    protected String getAnalyticsScreenName() {
        return "Создание расхода в команде";
    }
}
