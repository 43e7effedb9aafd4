/*
 * Shows a list of groups by placing a GroupsListFragment in the container. The fragment is built
 * from a set of enum parameters and a filter key, both read from the launching intent. The same
 * parameter set, kept in a field, also selects the analytics screen name.
 */
package ru.allazo.ui.group.activities;

import android.os.Bundle;

import java.util.HashSet;

import ru.allazo.ui.group.GroupParams;
import ru.allazo.ui.group.fragments.GroupsListFragment;
import ru.allazo.ui.navigation_drawer.BaseNavigationDrawerWithToolbarActivity;
import ru.allazo.uikit.R;

public class GroupsListActivity extends BaseNavigationDrawerWithToolbarActivity {

    /**
     * Holds the parameter set from the intent, or null if the extra is missing.
     */
    HashSet<Enum> params;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read on every creation, recreation included, because getAnalyticsScreenName depends on
        // it.
        params = (HashSet<Enum>) getIntent().getSerializableExtra("EXTRA_PARAMS");
        // Only a fresh start adds the fragment; after recreation the fragment manager restores the
        // existing one.
        if (savedInstanceState == null) {
            String key = getIntent().getStringExtra("EXTRA_GROUP_FILTER_KEY");
            // If either extra is missing, no fragment is added and the container stays empty.
            if (params != null && key != null) {
                getSupportFragmentManager().beginTransaction().replace(R.id.container, GroupsListFragment.newInstance(params, key)).commit();
            }
        }
    }

    @Override
    protected String getAnalyticsScreenName() {
        // The checks run in a fixed order, so a set holding both MyGroup and Group reports the
        // MyGroup name.
        if(params!=null){
            if (params.contains(GroupParams.Type.MyGroup)) {
                return "Мои команды";
            }else if(params.contains(GroupParams.Type.Group)){
                return "Все команды";
            }else if(params.contains(GroupParams.Type.UserGroup)){
                return "Команды пользователя";
            }
        }
        // Also used when params is null or holds none of the three types.
        return "Все команды";
    }



}
