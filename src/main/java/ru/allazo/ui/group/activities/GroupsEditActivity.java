/*
 * Hosts GroupsCreateUpdateFragment with the edit title for the group at getGroupKey. The fragment
 * is the same one the create screen uses, and the title is what differs. When it reports the
 * changed group, this activity stores the group in the cache and finishes with RESULT_OK and the
 * key.
 */
package ru.allazo.ui.group.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import ru.allazo.model.Group;
import ru.allazo.ui.group.fragments.GroupsCreateUpdateFragment;
import ru.allazo.uikit.R;

public class GroupsEditActivity extends BaseGroupsChangeActivity implements GroupsCreateUpdateFragment.GroupOnCreateUpdateListener {
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState == null) {
			String title = getString(R.string.groups_edit_activity_text);
			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.container, GroupsCreateUpdateFragment.newInstance(title, getGroupKey()))
					.commit();
		}
	}

	@Override
	public void onGroupChanged(Group group) {
		// Overwrites the cached group under the caller's key, so the caller sees the edit once it
		// reads the result.
		cache.putModelObject(getGroupKey(), group);

		setResult(RESULT_OK, new Intent().putExtra("EXTRA_GROUP_KEY", getGroupKey()));
		finish();
	}

	@Override
	protected String getAnalyticsScreenName() {
		return "Редактирование команды";
	}
}
