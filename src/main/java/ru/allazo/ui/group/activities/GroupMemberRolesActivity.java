/*
 * Hosts GroupMemberRolesFragment for the member named by EXTRA_GROUP_MEMBER_KEY and acts as its
 * listener. When members are updated, it stores the returned group in the cache under getGroupKey
 * and finishes with RESULT_OK.
 */
package ru.allazo.ui.group.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import ru.allazo.model.Group;
import ru.allazo.ui.group.fragments.GroupMemberRolesFragment;
import ru.allazo.uikit.R;

public class GroupMemberRolesActivity extends BaseGroupsChangeActivity implements GroupMemberRolesFragment.GroupOnSetMemberRolesListener {
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Skipped on recreation so the restored fragment is kept. Without a member key, no
		// fragment is added.
		if (savedInstanceState == null) {
			String memberKey = getIntent().getStringExtra("EXTRA_GROUP_MEMBER_KEY");
			if (memberKey != null) {
				getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.container, GroupMemberRolesFragment.newInstance(getGroupKey(), memberKey))
						.commit();
			}
		}
	}

	@Override
	public void onGroupMembersUpdated(Group group) {
		cache.putModelObject(getGroupKey(), group);

		// The cache is written before the result is set, so the caller finds the updated group
		// under the returned key.
		setResult(RESULT_OK, new Intent().putExtra("EXTRA_GROUP_KEY", getGroupKey()));
		finish();
	}

	@Override
	protected String getAnalyticsScreenName() {
		return "Изменение роли в команде";
	}
}
