package ru.allazo.ui.group.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;

import ru.allazo.ui.group.fragments.GroupMembersUsersFragment;
import ru.allazo.uikit.R;

/**
 * Hosts GroupMembersUsersFragment for the group at getGroupKey. Unlike its siblings, it reads no
 * extras, registers no listener and sets no result.
 */
public class GroupMembersUsersActivity extends BaseGroupsChangeActivity {

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The fragment is always added on first creation; on recreation, the restored fragment is
		// kept.
		if (savedInstanceState == null) {
			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.container, GroupMembersUsersFragment.newInstance(getGroupKey()))
					.commit();
		}
	}

	@Override
	protected String getAnalyticsScreenName() {
		return "Выбор участников команды";
	}
}
