/*
 * Displays one expense of a group and extends the navigation-drawer base directly rather than the
 * group base classes. It reads the group key, the expense key and a set of enum flags from the
 * intent and passes them to the info fragment.
 */
package ru.allazo.ui.group.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;

import java.util.HashSet;

import ru.allazo.ui.group.GroupParams;
import ru.allazo.ui.group.fragments.GroupExpenseInfoFragment;
import ru.allazo.ui.navigation_drawer.BaseNavigationDrawerWithToolbarActivity;
import ru.allazo.uikit.R;

public class GroupExpenseInfoActivity extends BaseNavigationDrawerWithToolbarActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(savedInstanceState==null){
            String groupKey=getIntent().getStringExtra("EXTRA_GROUP_KEY");
            String expenseKey=getIntent().getStringExtra("EXTRA_GROUP_EXPENSE_KEY");
            // The flag set arrives as a serializable HashSet through an unchecked cast, so its
            // elements are not verified here.
            HashSet<Enum> params= (HashSet<Enum>) getIntent().getSerializableExtra("EXTRA_PARAMS");
            // All three extras are required, and if any is absent no fragment is added.
            if(groupKey!=null && expenseKey!=null && params!=null){
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, GroupExpenseInfoFragment.newInstance(groupKey,expenseKey,params))
                        .commit();
            }
        }
    }

    @Override
    protected String getAnalyticsScreenName() {
        return "Расход в команде";
    }
}
