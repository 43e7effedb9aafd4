/*
 * Lets the user pick a date range for an expense, with the fragment starting from the expense's
 * stored from and to values. The chosen range is written back to the expense as strings and the
 * expense is cached under its key. The key is then returned as RESULT_OK.
 */
package ru.allazo.ui.group.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import java.util.Calendar;

import ru.allazo.MyDateUtils;
import ru.allazo.model.GroupExpense;
import ru.allazo.ui.date_time.DatePeriodSelectFragment;
import ru.allazo.uikit.R;

public class GroupExpenseCreatePeriodActivity extends BaseGroupExpensesChangeActivity implements DatePeriodSelectFragment.DatePeriodOnSelectListener{
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(savedInstanceState==null){
            String title=getString(R.string.group_expense_create_period_activity_text);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, DatePeriodSelectFragment.newInstance(title,
                            getExpense().getDate_from(),
                            getExpense().getDate_to(),
                            0) )
                    .commit();
        }
    }

    @Override
    public void onPeriodSelected(Calendar calendarFrom, Calendar calendarTo) {
        GroupExpense groupExpense=getExpense();

        // Both dates are cleared first, so a range with either end missing leaves the expense with
        // no period at all rather than a half-set one.
        groupExpense.setDate_from(null);
        groupExpense.setDate_to(null);
        if(calendarFrom!=null && calendarTo!=null){
            // Each end is stored as the decimal string of the millisecond value
            // MyDateUtils.toLocalTime returns for that calendar's instant. The time zone of the
            // from calendar is used for both ends.
            groupExpense.setDate_from(Long.toString(MyDateUtils.toLocalTime(calendarFrom.getTimeInMillis(),calendarFrom.getTimeZone())));
            groupExpense.setDate_to(Long.toString(MyDateUtils.toLocalTime(calendarTo.getTimeInMillis(),calendarFrom.getTimeZone())));
        }

        Intent intent=new Intent();
        // Caching happens before finish, so a caller reading the key from the result finds the
        // updated dates in the cache.
        cache.putModelObject(getExpenseKey(),groupExpense);
        intent.putExtra("EXTRA_GROUP_EXPENSE_KEY",getExpenseKey());
        setResult(Activity.RESULT_OK,intent);
        finish();
    }

    @Override
    protected String getAnalyticsScreenName() {
        return "Выбор диапазона дат при создании расхода в команде";
    }
}
