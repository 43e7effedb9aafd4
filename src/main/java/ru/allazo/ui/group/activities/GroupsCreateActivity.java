/*
 * Hosts GroupsCreateUpdateFragment with the create title for the group at getGroupKey. When the
 * fragment reports the new group, the activity opens GroupInfoActivity for it and also returns the
 * group to its caller through the cache and RESULT_OK.
 */
package ru.allazo.ui.group.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.facebook.common.internal.Sets;

import ru.allazo.model.Group;
import ru.allazo.ui.group.GroupParams;
import ru.allazo.ui.group.fragments.GroupsCreateUpdateFragment;
import ru.allazo.uikit.R;

public class GroupsCreateActivity extends BaseGroupsChangeActivity implements GroupsCreateUpdateFragment.GroupOnCreateUpdateListener {
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState == null) {
			String title = getString(R.string.groups_create_activity_text);
			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.container, GroupsCreateUpdateFragment.newInstance(title, getGroupKey()))
					.commit();
		}
	}

	@Override
	public void onGroupChanged(Group group) {
		// open the page of the newly created group
		String key = cache.saveModelObject(group);
		Intent intent = new Intent(this, GroupInfoActivity.class);
		intent.putExtra("EXTRA_GROUP_KEY", key);
		// EXTRA_PARAMS carries a one-element HashSet holding GroupParams.From.FromCreate.
		intent.putExtra("EXTRA_PARAMS", Sets.newHashSet(GroupParams.From.FromCreate));
		startActivity(intent);

		// The group is also written under this activity's own key, so the caller reads it via the
		// result below. The info screen is started before finish, so it takes this screen's place.
		cache.putModelObject(getGroupKey(), group);

		setResult(RESULT_OK, new Intent().putExtra("EXTRA_GROUP_KEY", getGroupKey()));
		finish();
	}

	@Override
	protected String getAnalyticsScreenName() {
		return "Создание команды";
	}
}
