/*
 * Hosts GroupMembersFragment for the group at getGroupKey, passing along the params set from the
 * intent. When the fragment reports a changed group, the activity stores it in the cache under
 * that key and finishes with RESULT_OK and the key.
 */
package ru.allazo.ui.group.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import java.util.HashSet;

import ru.allazo.model.Group;
import ru.allazo.ui.group.fragments.GroupMembersFragment;
import ru.allazo.uikit.R;

public class GroupMembersActivity extends BaseGroupsChangeActivity implements GroupMembersFragment.GroupMembersOnChangeListener {

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState == null) {
			// A raw cast: any other Serializable under this extra throws ClassCastException, while
			// a missing extra gives null and no fragment is added.
			HashSet params = (HashSet) getIntent().getSerializableExtra("EXTRA_PARAMS");
			if (params != null) {
				getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.container, GroupMembersFragment.newInstance(getGroupKey(), params))
						.commit();
			}
		}
	}

	@Override
	public void onGroupChanged(Group group) {
		cache.putModelObject(getGroupKey(), group);

		setResult(RESULT_OK, new Intent().putExtra("EXTRA_GROUP_KEY", getGroupKey()));
		finish();
	}

	@Override
	protected String getAnalyticsScreenName() {
		return "Выбор участников в команде";
	}
}
