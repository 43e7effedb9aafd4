/*
 * Shows GroupListShortFragment configured by a params set from the intent, adding it only on first
 * creation and setting no result.
 */
package ru.allazo.ui.group.activities;

import android.os.Bundle;

import java.util.HashSet;

import ru.allazo.ui.group.fragments.GroupListShortFragment;
import ru.allazo.ui.navigation_drawer.BaseNavigationDrawerWithToolbarActivity;
import ru.allazo.uikit.R;

public class GroupSelectActivity extends BaseNavigationDrawerWithToolbarActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState == null) {
			// A missing extra gives null and an empty container, and any other Serializable type
			// throws ClassCastException at this raw cast.
			HashSet params = (HashSet) getIntent().getSerializableExtra("EXTRA_PARAMS");
			if (params != null) {
				getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.container, GroupListShortFragment.newInstance(params))
						.commit();
			}
		}
	}

	@Override
	protected String getAnalyticsScreenName() {
		return "Список команд";
	}
}
