/*
 * Shows GroupReportFragment for a numeric group id from the intent, adding it only on first
 * creation.
 */
package ru.allazo.ui.group.activities;

import android.os.Bundle;

import ru.allazo.ui.group.fragments.GroupReportFragment;
import ru.allazo.ui.navigation_drawer.BaseNavigationDrawerWithToolbarActivity;
import ru.allazo.uikit.R;

public class GroupReportActivity extends BaseNavigationDrawerWithToolbarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState == null) {
			// A default of 0 marks the id as absent: only a positive id adds the fragment, and
			// otherwise the container stays empty.
			int groupId = getIntent().getIntExtra("EXTRA_GROUP_ID", 0);
			if (groupId > 0) {
				getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.container, GroupReportFragment.newInstance(groupId))
						.commit();
			}
		}
	}

	@Override
	protected String getAnalyticsScreenName() {
		return "Отправка выписки по команде";
	}
}
