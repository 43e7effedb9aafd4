package ru.allazo.ui.group.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import ru.allazo.model.Group;
import ru.allazo.ui.group.fragments.GroupPaymasterFragment;
import ru.allazo.uikit.R;

/**
 * Hosts GroupPaymasterFragment for the group at getGroupKey and acts as its listener. When the
 * group is updated, it stores the group in the cache and finishes with RESULT_OK and the key.
 */
public class GroupPaymasterActivity extends BaseGroupsChangeActivity implements GroupPaymasterFragment.GroupOnSetPaymasterListener {

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState == null) {
			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.container, GroupPaymasterFragment.newInstance(getGroupKey()))
					.commit();
		}
	}

	@Override
	public void onGroupUpdated(Group group) {
		cache.putModelObject(getGroupKey(), group);

		// The returned key is the one just written, so the caller reads the updated group from the
		// cache.
		setResult(RESULT_OK, new Intent().putExtra("EXTRA_GROUP_KEY", getGroupKey()));
		finish();
	}

	@Override
	protected String getAnalyticsScreenName() {
		return "Выбор казначея в команде";
	}
}
