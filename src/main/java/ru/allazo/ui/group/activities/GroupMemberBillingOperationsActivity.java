/*
 * Shows GroupMemberBillingOperationsFragment for the group and member whose keys arrive as intent
 * extras. It sets no result, and it adds the fragment only on first creation.
 */
package ru.allazo.ui.group.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;

import ru.allazo.ui.group.fragments.GroupMemberBillingOperationsFragment;
import ru.allazo.ui.navigation_drawer.BaseNavigationDrawerWithToolbarActivity;
import ru.allazo.uikit.R;

public class GroupMemberBillingOperationsActivity extends BaseNavigationDrawerWithToolbarActivity {

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState == null) {
			String groupKey = getIntent().getStringExtra("EXTRA_GROUP_KEY");
			String memberKey = getIntent().getStringExtra("EXTRA_GROUP_MEMBER_KEY");
			// Both keys are required; if either is absent, the container stays empty.
			if (groupKey != null && memberKey != null) {
				getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.container, GroupMemberBillingOperationsFragment.newInstance(groupKey, memberKey))
						.commit();

			}
		}
	}

	@Override
	protected String getAnalyticsScreenName() {
		return "Движение денежных средств";
	}
}
