/*
 * Hosts GroupsFilterFragment to edit a groups filter and hands the chosen filter back through the
 * cache. The filter types set from the intent drives both the fragment and the analytics screen
 * name. When the fragment calls onFilterSet, the filter is stored under EXTRA_GROUPS_FILTER_KEY,
 * and that key is returned with RESULT_OK.
 */
package ru.allazo.ui.group.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import java.util.HashSet;

import ru.allazo.ui.group.GroupParams;
import ru.allazo.ui.group.GroupsFilter;
import ru.allazo.ui.group.fragments.GroupsFilterFragment;
import ru.allazo.ui.navigation_drawer.BaseNavigationDrawerWithToolbarActivity;
import ru.allazo.uikit.R;

public class GroupsFilterActivity extends BaseNavigationDrawerWithToolbarActivity implements GroupsFilterFragment.GroupsFilterOnSetListener {
	HashSet<Enum> filterTypes;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Read on every creation, not only the first, because getAnalyticsScreenName needs it
		// after recreation too. It is null when the extra is missing.
		filterTypes = (HashSet<Enum>) getIntent().getSerializableExtra("EXTRA_PARAMS_FILTER");

		if (savedInstanceState == null) {
			String filterKey = getIntent().getStringExtra("EXTRA_GROUPS_FILTER_KEY");

			// Both the filter key and the types are required; otherwise no fragment is added.
			if (filterKey != null && filterTypes != null) {
				getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.container, GroupsFilterFragment.newInstance(filterKey, filterTypes))
						.commit();
			}
		}
	}

	@Override
	public void onFilterSet(GroupsFilter filter) {
		// The key is re-read from the launching intent, which persists across recreation, so it
		// matches the key given to the fragment.
		String key = getIntent().getStringExtra("EXTRA_GROUPS_FILTER_KEY");

		cache.putLocalObject(key, filter);

		setResult(RESULT_OK, new Intent().putExtra("EXTRA_GROUPS_FILTER_KEY", key));
		finish();
	}

	@Override
	protected String getAnalyticsScreenName() {
		// The checks run in a fixed order and the first match wins, so a set holding both MyGroup
		// and Group yields the MyGroup name. A null set, or one with none of the four types, falls
		// back to the generic filter name, the same string the Group case returns.
		if (filterTypes != null) {
			if (filterTypes.contains(GroupParams.Type.MyGroup)) return "Фильтр моих команд";
			if (filterTypes.contains(GroupParams.Type.Group)) return "Фильтр команд";
			if (filterTypes.contains(GroupParams.Type.UserGroup)) return "Фильтр команд пользователя";
			if (filterTypes.contains(GroupParams.Type.SelectMembers)) return "Фильтр команд при выборе участников";
		}

		return "Фильтр команд";
	}
}
