/*
 * Hosts UserPhotoFragment in the container, built from the value that onUserCurrentChanged() in
 * BaseUsersChangeActivity returns. The fragment is added only on first creation; after recreation
 * the fragment manager restores the existing one.
 */
package ru.allazo.ui.user.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;

import ru.allazo.ui.user.fragments.UserPhotoFragment;
import ru.allazo.uikit.R;

public class UserPhotoActivity extends BaseUsersChangeActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            UserPhotoFragment userPhotoFragment = UserPhotoFragment.newInstance(onUserCurrentChanged());
            getSupportFragmentManager().beginTransaction().replace(R.id.container, userPhotoFragment).commit();
        }
    }

    @Override
    protected String getAnalyticsScreenName() {
        return "Просмотр фото участника";
    }
}
