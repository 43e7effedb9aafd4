/*
 * Shows GroupMemberFinanceFragment for a group key and a user id taken from the intent, adding it
 * only on first creation and setting no result.
 */
package ru.allazo.ui.group.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;

import ru.allazo.ui.group.fragments.GroupMemberFinanceFragment;
import ru.allazo.ui.navigation_drawer.BaseNavigationDrawerWithToolbarActivity;
import ru.allazo.uikit.R;

public class GroupMemberFinanceActivity extends BaseNavigationDrawerWithToolbarActivity {

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState == null) {
			String groupKey = getIntent().getStringExtra("EXTRA_GROUP_KEY");
			// A missing extra yields the default -1, which fails the userId > 0 test, as do 0 and
			// any negative id. The container then stays empty.
			Integer userId = getIntent().getIntExtra("EXTRA_USER_ID", -1);
			if (groupKey != null && userId > 0) {
				getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.container, GroupMemberFinanceFragment.newInstance(groupKey, userId))
						.commit();

			}
		}
	}

	@Override
	protected String getAnalyticsScreenName() {
		return "Финансы по команде";
	}
}
