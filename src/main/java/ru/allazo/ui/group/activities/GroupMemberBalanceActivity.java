/*
 * Hosts GroupMemberBalanceFragment for one member of the group at getGroupKey. When the fragment
 * reports a changed group, the activity writes that group back to the shared cache and finishes
 * with RESULT_OK.
 */
package ru.allazo.ui.group.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import ru.allazo.model.Group;
import ru.allazo.ui.group.fragments.GroupMemberBalanceFragment;
import ru.allazo.uikit.R;

public class GroupMemberBalanceActivity extends BaseGroupsChangeActivity implements GroupMemberBalanceFragment.GroupOnChangeMemberBalanceListener {
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Runs only on first creation, because after recreation the fragment manager restores the
		// existing fragment, and replacing it would discard that instance.
		if (savedInstanceState == null) {
			String memberKey = getIntent().getStringExtra("EXTRA_GROUP_MEMBER_KEY");
			GroupMemberBalanceFragment.ActionType actionType = (GroupMemberBalanceFragment.ActionType) getIntent().getSerializableExtra("EXTRA_ACTION_TYPE");
			// If either extra is missing, no fragment is added and the container stays empty.
			if (memberKey != null && actionType != null) {
				getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.container, GroupMemberBalanceFragment.newInstance(getGroupKey(), memberKey, actionType))
						.commit();
			}
		}
	}

	@Override
	public void onGroupChanged(Group group) {
		cache.putModelObject(getGroupKey(), group);

		// The result carries the same key used for the cache write, so the caller can read the
		// updated group there.
		setResult(RESULT_OK, new Intent().putExtra("EXTRA_GROUP_KEY", getGroupKey()));
		finish();
	}

	@Override
	protected String getAnalyticsScreenName() {
		return "Пополнение/возврат баланса в команде";
	}
}
