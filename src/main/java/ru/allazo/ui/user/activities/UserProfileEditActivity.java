/*
 * Hosts UserProfileEditFragment, built from what the base-class hook onUserCurrentChanged returns,
 * and serves as the fragment's change listener. A reported user is stored in the cache, its key is
 * returned with RESULT_OK, and the activity closes.
 */
package ru.allazo.ui.user.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import ru.allazo.model.User;
import ru.allazo.ui.user.fragments.UserProfileEditFragment;
import ru.allazo.uikit.R;

/**
 * Profile editing. The user comes under EXTRA_USER_KEY; the saved user goes back under the same
 * extra.
 */
public class UserProfileEditActivity extends BaseUsersChangeActivity implements UserProfileEditFragment.UserProfileOnChangeListener {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On recreation the fragment manager restores the fragment, so the hook is not called
        // again here.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container,
                    UserProfileEditFragment.newInstance(onUserCurrentChanged())).commit();
        }
    }

    @Override
    public void onUserChanged(User user) {
        // Only the cache key travels in the result intent; the caller loads the user back from the
        // cache.
        setResult(RESULT_OK, new Intent().putExtra("EXTRA_USER_KEY", cache.saveModelObject(user)));
        finish();
    }

    @Override
    protected String getAnalyticsScreenName() {
        return "Редактирование профиля";
    }
}
