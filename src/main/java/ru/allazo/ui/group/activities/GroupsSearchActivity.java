/*
 * Shows group search results by placing a GroupsListFragment in the container. The fragment is
 * built from the parameter set and filter key passed in the intent. The kept parameter set then
 * decides which search name is reported for analytics.
 */
package ru.allazo.ui.group.activities;

import android.os.Bundle;

import java.util.HashSet;

import ru.allazo.ui.group.GroupParams;
import ru.allazo.ui.group.fragments.GroupsListFragment;
import ru.allazo.ui.navigation_drawer.BaseNavigationDrawerWithToolbarActivity;
import ru.allazo.uikit.R;

public class GroupsSearchActivity extends BaseNavigationDrawerWithToolbarActivity {

    /**
     * The intent's parameter set; null when the extra is absent.
     */
    HashSet<Enum> params;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before the savedInstanceState check so that the analytics name still works
        // after recreation.
        params = (HashSet<Enum>) getIntent().getSerializableExtra("EXTRA_PARAMS");
        // When savedInstanceState is present, the fragment manager has already restored the
        // fragment, so it is not replaced.
        if (savedInstanceState == null) {
            String key = getIntent().getStringExtra("EXTRA_GROUP_FILTER_KEY");
            // With a missing set or key, nothing is added.
            if (params != null && key != null) {
                getSupportFragmentManager().beginTransaction().replace(R.id.container, GroupsListFragment.newInstance(params, key)).commit();
            }
        }
    }

    @Override
    protected String getAnalyticsScreenName() {
        // Order matters: MyGroup wins over Group, and Group wins over UserGroup, when the set
        // holds several of them.
        if(params!=null){
            if (params.contains(GroupParams.Type.MyGroup)) {
                return "Поиск моих команд";
            }else if(params.contains(GroupParams.Type.Group)){
                return "Поиск всех команд";
            }else if(params.contains(GroupParams.Type.UserGroup)){
                return "Поиск команд пользователя";
            }
        }
        // This is the fallback for a null set or for a set without any of the checked types.
        return "Поиск всех команд";
    }


}
