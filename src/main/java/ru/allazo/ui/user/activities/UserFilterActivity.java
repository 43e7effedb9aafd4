package ru.allazo.ui.user.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import ru.allazo.ui.navigation_drawer.BaseNavigationDrawerWithToolbarActivity;
import ru.allazo.ui.user.UserFilter;
import ru.allazo.ui.user.fragments.UserFilterFragment;
import ru.allazo.uikit.R;

/**
 * Активити для фильтрации участников
 */
public class UserFilterActivity extends BaseNavigationDrawerWithToolbarActivity implements UserFilterFragment.UserFilterOnSetListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment is added only on first creation so that a restored fragment keeps its
        // state. Without a key, no fragment is shown.
        if (savedInstanceState == null) {
            String userFilterKey = getIntent().getStringExtra("EXTRA_USER_FILTER_KEY");

            if (userFilterKey != null) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, UserFilterFragment.newInstance(userFilterKey))
                        .commit();
            }
        }
    }

    @Override
    public void onUserFilterSet(UserFilter userFilter) {
        String userFilterKey = getIntent().getStringExtra("EXTRA_USER_FILTER_KEY");
        // The filter is stored under the caller's key and only the key is returned. The caller
        // then reads the filter from the cache with that key.
        cache.putLocalObject(userFilterKey, userFilter);

        setResult(RESULT_OK, new Intent().putExtra("EXTRA_USER_FILTER_KEY", userFilterKey));
        finish();
    }

    @Override
    protected String getAnalyticsScreenName() {
        return "Фильтр по участникам";
    }

}
